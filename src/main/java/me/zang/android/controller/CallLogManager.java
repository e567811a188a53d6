/*
 * Keeps the device's cached call history, its unread badge counts and the server's copy in step.
 * Before a local delete or read toggle, findRecord stores a snapshot of the record in the sync
 * store, and only one snapshot per record and tab is kept. collectPendingEvents turns each
 * difference between a snapshot and the live record into a patch event, and sendPatches sends
 * those events and drops the snapshots the server answered. applySyncEvents applies server events
 * to both stores. A record can be stored twice, once under the ALL tab and once under its type's
 * tab, and getPairedTab finds the other copy so both change together.
 */
package me.zang.android.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import me.zang.android.ZangApp;
import me.zang.android.model.HistoryRecordProvider;
import me.zang.android.model.HistoryRecordSyncProvider;
import me.zang.android.model.NumberSyncDataProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.model.entity.HistoryRecordSync;
import me.zang.android.model.entity.Track;
import me.zang.android.model.entity.TrackSync;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.model.entity.sync.callHistory.CallHistoryEvent;
import me.zang.android.rest.model.entity.sync.callHistory.GetEventsResponse;
import me.zang.android.rest.model.entity.sync.callHistory.HistoryRecordEvent;
import me.zang.android.rest.model.entity.sync.callHistory.PatchEventResponse;
import me.zang.android.rest.service.HistoryService;
import me.zang.android.rest.service.SyncService;
import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.view.entity.HistoryRecordSyncStatus;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

import rx.Observable;

/**
 * Works as a process-wide singleton through getInstance; all providers and REST services are built
 * once in the constructor.
 */
public class CallLogManager {

    private static final String TAG = "CallLogManager";

    private final Context context;

    private final HistoryRecordProvider historyRecordProvider;

    private final HistoryRecordSyncProvider historyRecordSyncProvider;

    /**
     * Unread count per number, keyed by the record's to field. It is null until first loaded from
     * NumberSyncDataProvider. This same map instance is posted on the default EventBus after every
     * change.
     */
    private HashMap<String, Integer> badgeCounts;

    /**
     * Cached by getInstance. reset clears it, so the next getInstance call builds new providers
     * and services with the context it is given.
     */
    private static CallLogManager instance;

    private final HistoryService historyService;

    private SyncService syncService;

    public CallLogManager(Context context) {
        this.context = context;

        historyService = ZangApp.getRestClient().create(HistoryService.class);

        historyRecordProvider = HistoryRecordProvider.init(this.context);
        historyRecordSyncProvider = HistoryRecordSyncProvider.init(this.context);

        syncService = ZangApp.getRestClient().create(SyncService.class);
    }

    /**
     * The context only matters on the first call, or on the first call after reset; later calls
     * return the cached manager and ignore their argument.
     */
    public static CallLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogManager(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    //region Server

    /**
     * @param tab null or AppTypeContract.APP_TYPE_ALL for ALL
     */
    public Observable<HistoryResponse> getHistory(String number, String fromZid, final String tab, String before, String after) {

        // The server treats a missing tab as ALL, so ALL is sent as null. The original tab is
        // still passed on, so the returned records are cached under ALL.
        String realTab = AppTypeContract.APP_TYPE_ALL.equals(tab) ? null : tab;

        return historyService.getHistory(number, fromZid, realTab, before, after).flatMap(new rx.functions.Func1() {
            @Override public Object call(Object o) {
                HistoryResponse history = (HistoryResponse) o;
                return handleHistoryResponse(tab, history);
            }
        });
    }

    /**
     * Caches the page for the given tab and re-emits the response unchanged. A null response is
     * emitted as null and nothing is saved.
     */
    private Observable handleHistoryResponse(String tab, HistoryResponse history) {
        if (history != null) {
            historyRecordProvider.saveAllForTab(history.embedded.records, tab);
        }
        return Observable.just(history);
    }

    //// #endregion

    //region Cache

    public Observable<List<HistoryRecord>> getCachedHistory(String fromZid, String tab, String type, String direction) {

        // Only the unfiltered query is served from the cache; any type or direction filter yields
        // an error observable.
        if (direction == null && type == null) {
            return Observable.<List<HistoryRecord>>just(historyRecordProvider.getRecordsForNumber(fromZid, tab));
        }

        return Observable.error(new RuntimeException("Method not implemented."));
    }

    /**
     * The delete runs inside flatMap, so nothing changes until the observable is subscribed. The
     * emitted value is the same recordId, passed as remoteId, which deleteRecord does not read.
     */
    public Observable<HistoryRecord> deleteRecordAsync(final String recordId, final String tab) {
        return Observable.just(recordId).flatMap(new rx.functions.Func1() {
            @Override public Object call(Object o) {
                return deleteRecord(recordId, tab, (String) o);
            }
        });
    }

    final Observable deleteRecord(String recordId, String tab, String remoteId) {
        Observable result;

        // findRecord snapshots the record before it is deleted. The leftover snapshot, with no
        // live record beside it, is what collectPendingEvents later turns into a DELETE event.
        final HistoryRecord historyRecord = findRecord(recordId, tab);

        if (historyRecord != null) {
            // The main type is the type of the last track, so tracks must be non-empty here or get
            // throws.
            String mainType = historyRecord.tracks.get(historyRecord.tracks.size() - 1).type;

            historyRecord.delete();

            // The paired copy is removed directly and gets no snapshot of its own; one snapshot
            // per remoteId is enough because collectPendingEvents looks records up by remoteId
            // alone.
            String pairedTab = getPairedTab(tab, mainType);
            if (pairedTab != null) {
                HistoryRecord pairedRecord = findRecord(recordId, pairedTab);
                if (pairedRecord != null) {
                    pairedRecord.delete();
                }
            }

            // Started only after the local rows are gone, so the patch pass sees the deletion.
            me.zang.android.service.SyncService.startPatch(context);

            // Only deleting an unread record lowers the badge of its to number.
            if (!historyRecord.is_read) adjustBadgeCount(historyRecord.to, -1);

            result = Observable.just(historyRecord);
        }
        else {
            // A missing record yields an error; no patch pass is started and the badge stays
            // unchanged.
            result = Observable.error(new RuntimeException("HistoryRecord not found in DB"));
        }

        return result;
    }

    /**
     * From ALL, a record whose main type is announcement, received fax, voicemail, forward or SMS
     * also lives in that type's tab. For example, ALL with VOICEMAIL gives VOICEMAIL, while ALL
     * with any other type gives null because there is no second copy. From any tab other than ALL,
     * including null, the pair is always ALL.
     */
    private String getPairedTab(String currentTab, String recordType) {
        if (AppTypeContract.APP_TYPE_ALL.equals(currentTab)) {
            if (AppTypeContract.APP_TYPE_ANNOUNCEMENT.equals(recordType) ||
                    AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(recordType) ||
                    AppTypeContract.APP_TYPE_VOICEMAIL.equals(recordType) ||
                    AppTypeContract.APP_TYPE_FORWARD.equals(recordType) ||
                    AppTypeContract.APP_TYPE_SMS.equals(recordType)) {
                return recordType;
            }
            else {
                return null;
            }
        }
        else {
            return AppTypeContract.APP_TYPE_ALL;
        }
    }

    public Observable<HistoryRecord> markReadAsync(final String recordId, final String tab) {
        return Observable.just(recordId).flatMap(new rx.functions.Func1() {
            @Override public Object call(Object o) {
                return markRead(recordId, tab, (String) o);
            }
        });
    }

    /**
     * Toggles rather than sets the state. For example, an unread record becomes read and its
     * number's badge drops by 1; a read one becomes unread and the badge grows by 1.
     */
    private Observable markRead(String recordId, String tab, String remoteId) {

        HistoryRecord historyRecord = findRecord(recordId, tab);

        if (historyRecord != null) {

            boolean newState = !historyRecord.is_read;
            Logger.debug(TAG, "mark item with id:" + recordId + " and Tab: " + tab + " as " + (newState ? "Read" : "Unread"));

            // findRecord has already saved the snapshot, so it keeps the state from before this
            // toggle.
            setReadState(historyRecord, newState);

            String mainType = historyRecord.tracks.get(historyRecord.tracks.size() - 1).type;
            String pairedTab = getPairedTab(tab, mainType);
            if (pairedTab != null) {
                HistoryRecord pairedRecord = findRecord(recordId, pairedTab);
                if (pairedRecord != null) {
                    Logger.debug(TAG, "mark item with id:" + recordId + " and Tab: " + pairedTab + " as " + (newState ? "Read" : "Unread"));
                    // historyRecord.is_read already holds newState after setReadState, so both
                    // copies end up with the same value.
                    setReadState(pairedRecord, historyRecord.is_read);
                }
            }

            adjustBadgeCount(historyRecord.to, newState ? -1 : 1);
        }

        // This also runs when no record was found; in that case the badge stays unchanged and the
        // observable emits null.
        me.zang.android.service.SyncService.startPatch(context);

        return Observable.just(historyRecord);
    }

    /**
     * Saves at once, so the change is in the database before startPatch runs.
     */
    private HistoryRecord setReadState(HistoryRecord record, boolean newState) {
        record.is_read = newState;
        record.save();
        return record;
    }

    /**
     * Reloads the stored counts, then corrects them for local changes that have not been pushed
     * yet. Each snapshot holds the state the stored count reflects. Example: a snapshot that was
     * unread with a live record now read gives count minus 1. A snapshot that was read with a live
     * record now unread gives plus 1. An unread snapshot with no live copy gives minus 1. Numbers
     * absent from the map are left out.
     */
    public HashMap<String, Integer> syncBadgeCounts() {

        badgeCounts = loadBadgeCounts();

        List<HistoryRecordSync> localSyncs = historyRecordSyncProvider.getSyncRecords(null, null);

        HashSet<String> processedRequestIds = new HashSet<>();
        for (HistoryRecordSync syncRecord : localSyncs) {
            // The ALL-tab and type-tab snapshots of one record share a remoteId; counting both
            // would correct the badge twice.
            if (processedRequestIds.contains(syncRecord.remoteId)) continue;
            processedRequestIds.add(syncRecord.remoteId);

            HistoryRecord record = historyRecordProvider.findByRemoteIdAndTab(syncRecord.remoteId, syncRecord.tab);

            String mainType = syncRecord.tracks.get(syncRecord.tracks.size() - 1).type;
            String pairedTab = getPairedTab(syncRecord.tab, mainType);

            HistoryRecord pairedRecord = pairedTab != null ? historyRecordProvider.findByRemoteIdAndTab(syncRecord.remoteId, pairedTab) : null;

            String from = syncRecord.to;
            Integer count = badgeCounts.get(from);
            if (record == null && pairedRecord == null) {
                // item doesn't exist in db - item was deleted or added event appears
                if (!syncRecord.is_read && count != null) count--;
            }
            else {
                // The copy in the snapshot's own tab wins; otherwise the paired copy supplies the
                // current state.
                boolean recordState = record != null ? record.is_read : pairedRecord.is_read;
                if (syncRecord.is_read != recordState && count != null) {
                    count = syncRecord.is_read ? ++count : --count;
                }
            }

            if (count != null) badgeCounts.put(from, count);
        }

        // Subscribers get the corrected map even when nothing changed.
        EventBus.getDefault().post(badgeCounts);

        return badgeCounts;
    }

    private HashMap<String, Integer> loadBadgeCounts() {
        return NumberSyncDataProvider.getInstance(context).getBadgeCounts();
    }

    /**
     * Only numbers that already have a key are changed; a delta for an unknown number is dropped,
     * but the map is still posted.
     */
    private void adjustBadgeCount(String number, int delta) {
        if (badgeCounts == null) {
            badgeCounts = loadBadgeCounts();
        }
        for (String key : badgeCounts.keySet()) {
            if (key.equals(number)) {
                int oldCount = badgeCounts.get(key);
                oldCount += delta;
                badgeCounts.put(key, oldCount);
            }
        }
        EventBus.getDefault().post(badgeCounts);
    }

    public HistoryRecord findRecord(String remoteId, String tab) {
        HistoryRecord historyRecord = historyRecordProvider.findByRemoteIdAndTab(remoteId, tab);
        HistoryRecordSync historyRecordSync = historyRecordSyncProvider.findByRemoteIdAndTab(remoteId, tab);

        if (historyRecord != null && historyRecordSync == null) {

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            JsonElement je = gson.toJsonTree(historyRecord);

            HistoryRecordSync historyRecordSyncCopy = gson.fromJson(je, HistoryRecordSync.class);

            historyRecordSyncProvider.saveIfAbsent(historyRecordSyncCopy);
        }

        return historyRecord;
    }

    /**
     * The reverse Gson copy builds a HistoryRecord from the stored snapshot; the caller saves it,
     * rebuilding the record from the snapshot.
     */
    private HistoryRecord toHistoryRecord(String remoteId, String tab) {
        HistoryRecordSync historyRecordSyncCopy = historyRecordSyncProvider.findByRemoteIdAndTab(remoteId, tab);

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonElement je = gson.toJsonTree(historyRecordSyncCopy);

        return gson.fromJson(je, HistoryRecord.class);
    }

    //// endregion

    //region Sync

    public Observable<GetEventsResponse> fetchSyncHistory(final String number, final String after, final int limit) {
        // The service returns the raw Response, not a converted body, so parseEventsResponse can
        // also read the HTTP Date header.
        return syncService.fetchSyncHistory(number, after, limit).flatMap(new rx.functions.Func1() {
            @Override public Object call(Object o) {
                return parseEventsResponse(number, (Response) o);
            }
        });
    }

    /**
     * Converts the body by hand and stamps it with the server's Date header, changed from
     * HTTP-date form to yyyy-MM-dd HH:mm:ss in UTC. The header name is matched without case.
     * Without the header no date is set. A body that fails to convert becomes an error observable.
     */
    private static Observable parseEventsResponse(String number, Response response) {

        GsonConverter gsonConverter = new GsonConverter(new Gson());

        Observable result;

        try {

            GetEventsResponse eventsResponse = (GetEventsResponse) gsonConverter.fromBody(response.getBody(), GetEventsResponse.class);
            for (Header h : response.getHeaders()) {
                if ("date".equals(h.getName().toLowerCase())) {
                    eventsResponse.setDateString(DateUtils.reformatDate(h.getValue(), "EEE, dd MMM yyyy HH:mm:ss z", "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC")));
                }
            }
            eventsResponse.setNumber(number);

            result = Observable.just(eventsResponse);

        } catch (ConversionException e) {
            result = Observable.error(e);
        }

        return result;
    }

    /**
     * Blocks on the patch call. A snapshot is dropped only when the server gave a final answer for
     * its path. Per response, the first digit of the code decides: 404 gives 4, so it is removed;
     * 503 gives 5, so it stays for the next pass.
     */
    public void sendPatches(List<CallHistoryEvent> callHistoryEvents) {
        List<PatchEventResponse> patchResponses;
        // By default a failed call discards the whole batch; the checks below turn this off for
        // network and 5xx failures.
        boolean needToDeleteEvents = true;
        String retrofitErrorKind = "unknown";
        List<String> removedPaths = new ArrayList<>();
        try {
            Logger.debug(TAG, "Sending " + callHistoryEvents.size() + " patch requests");

            patchResponses = syncService.syncHistory(callHistoryEvents);

            for (PatchEventResponse patchResponse : patchResponses) {

                String statusCode = String.valueOf(patchResponse.getCode());
                if (!"5".equals(statusCode.substring(0, 1))) { //// 5xx server error - resend batch
                    removedPaths.add(patchResponse.getRequest().getPath());
                }
                Logger.debug(TAG, "Patch result: " + patchResponse.getCode() + " for " + patchResponse.getRequest().getOp() + " " + patchResponse.getRequest().getPath());
            }
        } catch (Throwable error) {
            // RestError is checked before retrofit.RetrofitError, so RestError gets its own
            // handling of HTTP status codes.
            if (error instanceof RestError) {
                RestError re = (RestError) error;

                if (re.getKind() == RetrofitError.Kind.NETWORK) {
                    retrofitErrorKind = "RetrofitError.Kind.NETWORK";
                    needToDeleteEvents = false;
                } else if (re.getKind() == RetrofitError.Kind.HTTP) {
                    retrofitErrorKind = "RetrofitError.Kind.HTTP " + re.getStatus();

                    // Example: status 502 starts with 5, so the batch is kept; status 400 leaves
                    // needToDeleteEvents true and the whole batch is dropped.
                    if ("5".equals(String.valueOf(re.getStatus()).substring(0, 1))) { //// 5xx server error - resend batch
                        needToDeleteEvents = false;
                    }
                }
            } else if (error instanceof retrofit.RetrofitError) {
                // For a plain retrofit error only NETWORK keeps the batch; its HTTP errors, like
                // all other throwables, drop it.
                if (((retrofit.RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                    retrofitErrorKind = "RetrofitError.Kind.NETWORK";
                    needToDeleteEvents = false;
                }
            }
            Logger.debug(TAG, "Patch result failed: " + retrofitErrorKind);

            if (needToDeleteEvents) {
                for (CallHistoryEvent event : callHistoryEvents) {
                    removedPaths.add(event.getPath());
                }
            }
        }

        // Runs after both success and failure; each path is treated as a remoteId, and all
        // snapshots with that id are removed.
        for (String path : removedPaths) {
            historyRecordSyncProvider.deleteByRemoteId(path);
            Logger.debug(TAG, "delete " + path + " from sync db");
        }
    }

    /**
     * With deleteAllAndReload every cached record and snapshot of the number is removed and the
     * events are not applied one by one; they still set lastSyncDate. Otherwise each event is
     * matched by remoteId across tabs, together with its paired copy in both stores.
     */
    public HistoryRecordSyncStatus applySyncEvents(String numberFrom, List<HistoryRecordEvent> historyRecordEvents, boolean deleteAllAndReload) {
        HistoryRecordSyncStatus syncStatus = new HistoryRecordSyncStatus();
        syncStatus.deleteAllAndReload = deleteAllAndReload;

        if (deleteAllAndReload) {
            historyRecordProvider.deleteByNumber(numberFrom);
            historyRecordSyncProvider.deleteByNumber(numberFrom);
        } else {
            for (HistoryRecordEvent historyRecordEvent : historyRecordEvents) {
                String remoteId = historyRecordEvent.getCdr_id();

                //// Get normal and paired records
                HistoryRecord historyRecord = historyRecordProvider.findByRemoteId(remoteId);

                HistoryRecord pairedHistoryRecord = null;
                if (historyRecord != null && historyRecord.tracks != null) {
                    List<Track> tracks = historyRecord.getTracks();
                    String mainType = tracks.get(tracks.size() - 1).type;
                    String pairedTab = getPairedTab(historyRecord.tab, mainType);

                    pairedHistoryRecord = historyRecordProvider.findByRemoteIdAndTab(remoteId, pairedTab);
                }

                //// Get sync record
                HistoryRecordSync historyRecordSync = historyRecordSyncProvider.findByRemoteId(remoteId);

                HistoryRecordSync pairedHistoryRecordSync = null;
                if (historyRecordSync != null && historyRecordSync.tracks != null) {
                    List<TrackSync> tracks = historyRecordSync.getTracks();
                    String mainType = tracks.get(tracks.size() - 1).type;
                    String pairedTab = getPairedTab(historyRecordSync.tab, mainType);

                    pairedHistoryRecordSync = historyRecordSyncProvider.findByRemoteIdAndTab(remoteId, pairedTab);
                }

                // An action that matches none of the four values changes nothing.
                boolean deleted = HistoryRecordEvent.Status.Delete.getValue().equals(historyRecordEvent.getAction());
                boolean read = HistoryRecordEvent.Status.Read.getValue().equals(historyRecordEvent.getAction());
                boolean unread = HistoryRecordEvent.Status.Unread.getValue().equals(historyRecordEvent.getAction());
                boolean add = HistoryRecordEvent.Status.Add.getValue().equals(historyRecordEvent.getAction());

                if (deleted) {
                    syncStatus.dbUpdated = true;
                    // Removes every copy under this remoteId, whatever its tab, from both stores.
                    historyRecordProvider.deleteByRemoteId(remoteId);
                    historyRecordSyncProvider.deleteByRemoteId(remoteId);
                } else if (read || unread) {
                    //// we have normal record itself, no need to apply sync record
                    if (historyRecord != null) {
                        syncStatus.dbUpdated = true;
                        historyRecord.is_read = read;
                        historyRecord.save();

                        // Update paired record is exist
                        if (pairedHistoryRecord != null) {
                            pairedHistoryRecord.is_read = read;
                            pairedHistoryRecord.save();
                        }
                    // we don't have the normal record, check if we have sync record to apply
                    } else if (historyRecordSync != null ) {
                        syncStatus.dbUpdated = true;
                        // Update sync record and copy it to normal record
                        setReadState(toHistoryRecord(historyRecordSync.remoteId, historyRecordSync.tab), read);

                        if (pairedHistoryRecordSync != null) {
                            setReadState(toHistoryRecord(pairedHistoryRecordSync.remoteId, pairedHistoryRecordSync.tab), read);
                        }
                    } else {
                        // Neither store knows the record, so the caller is told that new items
                        // exist.
                        syncStatus.hasNewItems = true;
                    }

                    // The server's state now wins, so any local toggle pending for this record is
                    // discarded and will not be sent.
                    historyRecordSyncProvider.deleteByRemoteId(remoteId);

                } else if (add) {
                    // If there is no history record in history db, a new item arrives
                    if (historyRecord == null && pairedHistoryRecord == null) {
                        // Only an add for an unknown record counts as new; a known one is left as
                        // it is.
                        syncStatus.hasNewItems = true;
                    }
                }
            }
        }

        // Set to the latest event date. Example: events at 10:00:00, 12:00:00 and 11:00:00 give
        // 12:00:00. An empty list leaves it null.
        syncStatus.lastSyncDate = null;

        for (HistoryRecordEvent historyRecordEvent : historyRecordEvents) {
            if (syncStatus.lastSyncDate != null) {
                Date currentdate = DateUtils.parseUtc(syncStatus.lastSyncDate, "yyyy-MM-dd HH:mm:ss");
                Date newDate = DateUtils.parseUtc(historyRecordEvent.getDate(), "yyyy-MM-dd HH:mm:ss");

                // If the stored date cannot be parsed it is kept and later events cannot replace
                // it.
                if (currentdate != null && currentdate.before(newDate))
                {
                    syncStatus.lastSyncDate = historyRecordEvent.getDate();
                }
            } else {
                syncStatus.lastSyncDate = historyRecordEvent.getDate();
            }
        }

        return syncStatus;
    }

    /**
     * Builds the batch for sendPatches from the snapshots. A snapshot whose remoteId has no live
     * record in any tab becomes DELETE. A different read state becomes MARK_AS_READ or
     * MARK_AS_UNREAD, using the live record's current state. A snapshot that matches its record
     * means the change was undone, so it is deleted and no event is sent.
     */
    public List<CallHistoryEvent> collectPendingEvents() {
        List<CallHistoryEvent> callHistoryEvents = new ArrayList<>();
        List<HistoryRecordSync> historyRecordSyncList = historyRecordSyncProvider.getSyncRecords(null, null);

        for (HistoryRecordSync historyRecordSync : historyRecordSyncList) {
            HistoryRecord historyRecord = historyRecordProvider.findByRemoteId(historyRecordSync.remoteId);

            if (historyRecord == null) { // Was deleted while offline
                CallHistoryEvent event = new CallHistoryEvent();
                event.setOp(CallHistoryEvent.Operation.DELETE.getValue());
                event.setPath(historyRecordSync.remoteId);
                callHistoryEvents.add(event);
            } else if (historyRecord.is_read != historyRecordSync.is_read) {

                CallHistoryEvent event = new CallHistoryEvent();
                event.setOp(
                        historyRecord.is_read ?
                                CallHistoryEvent.Operation.MARK_AS_READ.getValue() :
                                CallHistoryEvent.Operation.MARK_AS_UNREAD.getValue());
                event.setPath(historyRecord.remoteId);
                callHistoryEvents.add(event);
            } else {
                // Removes the row from the sync store; the list being iterated is not changed.
                historyRecordSync.delete();
            }
        }
        return callHistoryEvents;
    }

    //// #endregion

    public Observable<String> clearRecords(final String number) {
        // As with delete, the clearing waits for subscription.
        return Observable.just(number).flatMap(new rx.functions.Func1() {
            @Override public Object call(Object o) {
                return clearNumber(number, (String) o);
            }
        });
    }

    /**
     * Clears both stores, so no pending events remain for the number. Badge counts are not
     * changed. emittedNumber is not read.
     */
    final Observable clearNumber(String number, String emittedNumber) {
        historyRecordProvider.deleteByNumber(number);
        historyRecordSyncProvider.deleteByNumber(number);
        return Observable.just(number);
    }

    /**
     * Loads the counts lazily and posts them only when a map exists; the caller may still get null
     * from the provider.
     */
    public HashMap<String, Integer> getBadgeCounts() {
        if (badgeCounts == null) {
            badgeCounts = loadBadgeCounts();
        }
        if (badgeCounts != null) {
            EventBus.getDefault().post(badgeCounts);
        }
        return badgeCounts;
    }

}
