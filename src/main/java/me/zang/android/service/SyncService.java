/*
 * Keeps call history for the saved numbers in step with a server through a queued IntentService.
 * fireSyncPatch starts a 30-second timer that, at once and then on each tick, queues a sync
 * request for every saved number, and also queues one patch request. Each request bumps a counter
 * in the shared SyncPatchCounter before starting the service. On the worker thread each intent
 * does one unit of work: a sync round while the sync counter is positive, otherwise a patch round.
 * A sync round fetches and applies server events per number, posts one status per reply on
 * EventBus, waits for every reply and then queues a patch round that uploads at most 20 pending
 * local events.
 */
package me.zang.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import me.zang.android.controller.CallLogManager;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.NumberSyncDataProvider;
import me.zang.android.rest.model.entity.sync.callHistory.CallHistoryEvent;
import me.zang.android.rest.model.entity.sync.callHistory.GetEventsResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.view.entity.HistoryRecordSyncStatus;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SyncService extends IntentService {

	/**
	 * Numbers queued by startSync and not yet taken by a sync round, guarded by locking on the set
	 * itself; as a LinkedHashSet, a number queued twice before a round appears once, in
	 * first-queued order.
	 */
	public static final Set<String> numbersWaitingToSync = new LinkedHashSet<String>();
	/**
	 * The batch of the current sync round, refilled under the waiting-set lock; applyEvents
	 * removes each number as its reply is handled.
	 */
	private static final Set<String> numbersInSync = new LinkedHashSet<String>();

	/**
	 * The running timer, or null; while it is set, fireSyncPatch does not create another one.
	 */
	private static Subscription syncPatchSubscription;
	/**
	 * Shared by every caller and the worker thread; all reads and writes of its counters lock on
	 * this instance.
	 */
	private static SyncPatchCounter syncPatchCounter = new SyncPatchCounter();
	
	private NumberSyncDataProvider syncDataProvider;
	private CallLogManager callLogManager;

	public SyncService() {
		super("SyncService");
	}

	public static void fireSyncPatch(final Context context) {

		Logger.debug("SyncService", "fireSyncPatch called");
		
		final NumberSettingProvider provider = NumberSettingProvider.getInstance(context);
		// A second call while the timer runs creates no new timer but still falls through and
		// queues one more patch request.
		if (syncPatchSubscription == null)
			syncPatchSubscription = Observable.interval(30L, TimeUnit.SECONDS).startWith(-1L)
					.flatMap(count -> startSyncRound(provider, count))
					.doOnNext(number -> syncNumber(context, (me.zang.android.model.entity.number.Number) number))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(number -> onNumberReceived((me.zang.android.model.entity.number.Number) number),
							e -> ((Throwable) e).printStackTrace());
		
		SyncService.startPatch(context);

	}

	/**
	 * count is -1 for the round emitted at once by startWith, then 0, 1, 2 and so on for each
	 * 30-second tick.
	 */
	private static Observable startSyncRound(final NumberSettingProvider provider, Long count) {
		Logger.debug("SyncService", "fireSyncPatch called startSync for "+count+" th time");
		return Observable.from(provider.getSavedNumbers());
	}

	private static void syncNumber(Context context, me.zang.android.model.entity.number.Number number) {
		startSync(context,number.number);
	}

	private static void onNumberReceived(me.zang.android.model.entity.number.Number number) {
	}

	public static void cancelSyncPatch() {
		if (syncPatchSubscription != null && !syncPatchSubscription.isUnsubscribed()) {
			syncPatchSubscription.unsubscribe();
			// Cleared so that a later fireSyncPatch can build a fresh timer.
			syncPatchSubscription = null;
			Logger.debug("SyncService", " sSyncPatchSubscription.unsubscribe() is called ");
		}
	}

	public static void initSyncData(Context context) {
		final NumberSyncDataProvider syncDataProvider = NumberSyncDataProvider.getInstance(context);
		final List<me.zang.android.model.entity.number.Number> numbers = NumberSettingProvider.getInstance(context).getSavedNumbers();
		// Seeding happens only while no badge counts are stored, so existing counts and sync dates
		// are never reset here.
		if (syncDataProvider.getBadgeCounts() == null) {
			final HashMap<String, Integer> badgeCounts = new HashMap<String, Integer>();

			for (me.zang.android.model.entity.number.Number number : numbers) {
				// Each saved number starts with a badge of 0 and its dateNow as last sync date; a
				// number listed twice just overwrites its own entries.
				badgeCounts.put(number.number, 0);
				syncDataProvider.saveValue(number.number, number.dateNow);
			}
			syncDataProvider.saveBadgeCounts(badgeCounts);
		}
	}

	/**
	 * Starts sync service with number as argument
	 */
	public static void startSync(Context context, String number) {
		Context appContext = context.getApplicationContext();
		final Intent intent = new Intent(appContext, SyncService.class);
		intent.setAction("me.zang.android.service.action.sync");
		
		Logger.debug("SyncService", "startSync is called");
		
		// The counter is raised before the service starts, so the intent that follows always finds
		// a pending sync to take.
		synchronized (syncPatchCounter) {
			syncPatchCounter.syncCounter++;
			Logger.debug("SyncService", "SPC.syncCounter++ Value: "+syncPatchCounter.syncCounter);
		}
		synchronized (numbersWaitingToSync) {

			numbersWaitingToSync.add(number);
			Logger.debug("SyncService", "Number added to  mNumbersWaitingToSync: "+numbersWaitingToSync.toString());
		}
		appContext.startService(intent);
		Logger.debug("SyncService", "startService is called in startSync");
	}

	/**
	 * Starts sync service for sending the patch list
	 */
	public static void startPatch(Context context) {
		Context appContext = context.getApplicationContext();
		final Intent intent = new Intent(appContext, SyncService.class);
		intent.setAction("me.zang.android.service.action.patch");

		Logger.debug("SyncService", "startPatch is called");
		
		synchronized (syncPatchCounter) {
			syncPatchCounter.patchCounter++;
			Logger.debug("SyncService", "SPC.patchCounter++ Value: "+syncPatchCounter.patchCounter);
		}
		appContext.startService(intent);
		Logger.debug("SyncService", "startService is called in startPatch");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Looked up on each intent, so fetchEvents and applyEvents always use the instances of the
		// current run.
		callLogManager = CallLogManager.getInstance(getApplicationContext());
		syncDataProvider = NumberSyncDataProvider.getInstance(getApplicationContext());

		if (intent != null) {
			final String action = intent.getAction();
			// Both actions take the same route; which work is done depends on the counters, not on
			// the action.
			if ("me.zang.android.service.action.sync".equals(action) || "me.zang.android.service.action.patch".equals(action)) {
				Logger.debug("SyncService", "onHandleIntent is called");
				try {
					dispatchPending();
				} catch (Exception e) {
					e.printStackTrace();
					// An exception ends this intent's work without touching the counters or the
					// sets.
					stopSelf();
				}
			}
		}
	}

	private void dispatchPending() {
		Integer syncCount;
		Integer patchCount;
		synchronized (syncPatchCounter) {
			syncCount = syncPatchCounter.syncCounter;
			patchCount = syncPatchCounter.patchCounter;
		}

		// Only one unit of work per intent, with sync first: with syncCount 2 and patchCount 1,
		// this intent and the next do sync rounds and the third does the patch.
		if (syncCount > 0)
			handleSync();
		else if (patchCount > 0)
			handlePatch();
	}

	/**
	 * Moves the waiting numbers into the in-sync set and applies sync to each of them
	 */
	private void handleSync() {

		Logger.debug("SyncService", "handleSync is called");
		
		synchronized (numbersWaitingToSync) {
			// One round takes every waiting number yet lowers syncCounter by only one, so later
			// sync intents may find an empty batch; with an empty batch acquire(0) returns at
			// once.
			numbersInSync.clear();
			numbersInSync.addAll(numbersWaitingToSync);

			Logger.debug("SyncService",
					"Number added to  mNumbersInSync: "+numbersInSync.toString());
			numbersWaitingToSync.clear();
		}
		synchronized (syncPatchCounter) {
			syncPatchCounter.syncCounter--;
			Logger.debug("SyncService", "SPC.syncCounter-- Value: "+syncPatchCounter.syncCounter);
		}

		// Set before the first request, whose reply may come at once. The replies remove their
		// numbers from numbersInSync on other threads, so the batch is walked and counted as a copy.
		syncSemaphore = new Semaphore(0);
		List<String> batch = new ArrayList<>(numbersInSync);
		for (String remainingNumber : batch) {
			applySync(remainingNumber);
		}

		// Wait until all sync communications are over
		try {
			// Blocks this worker thread until every number in the batch has released one permit,
			// through either onCompleted or onError.
			syncSemaphore.acquire(batch.size());
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		// A patch round is queued after every sync round, even if the wait was interrupted.
		if (getApplicationContext() != null)
			SyncService.startPatch(SyncService.this);
	}

	// apply sync request and broadcast sync status
	Semaphore syncSemaphore;

	private void applySync(String number) {

		Logger.debug("SyncService", "applySync is called for: "+number);
		
		// An empty number is dropped by the filter and the stream just completes, so onCompleted
		// still releases its permit; null passes isNotEmpty.
		Observable.just(number)
				.filter(n -> isNotEmpty(n))
				.flatMap(n -> fetchEvents(n))
				.flatMap(response -> applyEvents(number, (GetEventsResponse) response))
				.subscribe(new Observer() {
					@Override
					public void onNext(Object t) {
						sendStatus((HistoryRecordSyncStatus) t);
					}

					@Override
					public void onCompleted() {
						// onCompleted and onError are exclusive, so each number in the batch
						// releases exactly one permit.
						syncSemaphore.release();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						Logger.debug("SyncService", "applySync is failed for: "+number);
						syncSemaphore.release();
					}

					public void sendStatus(HistoryRecordSyncStatus status) {
						Logger.debug("SyncService",
								"applySync is succeed for: "+number+ " Sending SyncStatus with Bus: "+status.toString());
						EventBus.getDefault().post(status);
					}
				});
	}

	static Boolean isNotEmpty(String n) {
		return !"".equals(n);
	}

	private Observable fetchEvents(String number) {

		// The stored date is the point from which the server's events are requested; without one,
		// the current UTC time is used.
		String lastSyncDate = syncDataProvider.getValue(number);

		if (lastSyncDate == null) {
			Date now = new Date();
			lastSyncDate = DateUtils.formatDate(now, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
		}
		// Asks for at most 50 events per request for this number.
		final int SYNC_LIMIT = 50;
		return callLogManager.fetchSyncHistory(number, lastSyncDate, SYNC_LIMIT);
	}

	private Observable applyEvents(String number, GetEventsResponse response) {
		// Removes by the number the server reports, while the cache lookup below uses the number
		// that was requested.
		numbersInSync.remove(response.getNumber());
		HistoryRecordSyncStatus status = callLogManager.applySyncEvents(response.getNumber(), response.getEvents(),
				response.getHas_more());
		String lastSyncDateInCache = syncDataProvider.getValue(number);
		// The server's date is used only when the applied events gave no date and nothing is
		// cached for this number yet.
		if ((status.lastSyncDate == null || "".equals(status.lastSyncDate)) && lastSyncDateInCache == null) {
			status.lastSyncDate = response.getDateString();
		}

		// A non-null date is stored even if empty, and becomes the start point of the next fetch.
		if (status.lastSyncDate != null) {
			syncDataProvider.saveValue(response.getNumber(), status.lastSyncDate);
		}
		// Badge counts are replaced wholesale by the unread counts in each reply, then handed to
		// CallLogManager.
		syncDataProvider.saveBadgeCounts(response.getUnread());
		callLogManager.syncBadgeCounts();
		
		return Observable.just(status);
	}

	/**
	 * Sends at most 20 items of the patch list per service start; schedules another patch when more remain
	 */
	private void handlePatch() {

		synchronized (syncPatchCounter) {
			syncPatchCounter.patchCounter--;
			Logger.debug("SyncService", "SPC.patchCounter-- Value: "+syncPatchCounter.patchCounter);
		}

		// The full pending list is collected on each patch round; only its first 20 items are sent
		// here.
		final List<CallHistoryEvent> patchList = callLogManager.collectPendingEvents();

		Logger.debug("SyncService", "All patch list( "+patchList.size()+" ) " + TextUtils.join(", ", patchList));
		
		int itemLimit = 20;
		if (patchList.size() > 0) {
			// With 45 pending events, this round queues one more patch intent and sends items 0 to
			// 19.
			if (patchList.size() > itemLimit) {
				SyncService.startPatch(SyncService.this);
			}
			List<CallHistoryEvent> patchListToSend = new ArrayList<>();
			// Stops at whichever comes first, the limit or the end of the list, so 7 pending
			// events are all sent.
			for (int i = 0; i < itemLimit && i < patchList.size(); i++) {
				patchListToSend.add(patchList.get(i));
			}

			Logger.debug("SyncService", "patch list to send( "+patchListToSend.size()+" ) " + TextUtils.join(", ", patchListToSend));
			
			callLogManager.sendPatches(patchListToSend);
		}
	}

	/**
	 * To track sync and patch sequential enqued requests in async fashion
	 */
	public static class SyncPatchCounter {
		/**
		 * Counts start requests not yet handled; startSync and startPatch raise them, handleSync
		 * and handlePatch lower them by one each.
		 */
		Integer	syncCounter		= 0;
		Integer	patchCounter	= 0;
	}

}
