package me.zang.android.view.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.zang.android.controller.CallLogManager;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.activity.PdfViewActivity;
import me.zang.android.view.entity.HistoryContainer;
import me.zang.android.view.entity.HistoryItem;

import rx.Observable;

/**
 * Helper for implementing typical CallLog functionality.
 */
public class CallLogHelper {
    private final Fragment fragment;
    private final Context context;
    private final CallLogManager callLogManager;
    /**
     * Kept newest first: newer pages go in at index 0 and older pages at the end.
     */
    private List<HistoryItem> items;//all the records loaded so far
    private PhoneNumberUtils phoneNumberUtils;

    private String number;
    private String appType;

    /**
     * Constructor.
     *
     * @param fragment the fragment in which the call log is being displayed
     */
    public CallLogHelper(final Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.callLogManager = CallLogManager.getInstance(fragment.getActivity()
                                                       .getApplicationContext());
        this.items = new ArrayList<>();
        this.phoneNumberUtils = PhoneNumberUtils.getInstance(context);
    }

    /**
     * Create {@link HistoryContainer} from the given list of records and hasMore flag
     */
    private HistoryContainer buildContainer(final List<HistoryRecord> records, final boolean hasMore) {
        // Null records give a null container, not an empty one. Each item is converted and
        // enriched, then sorted newest first to match the order in items.
        HistoryContainer historyContainer = null;
        if (records != null) {
            historyContainer = new HistoryContainer();
            historyContainer.hasMore = hasMore;
            historyContainer.items = new ArrayList<>();
            for (final HistoryRecord record : records) {
                final HistoryItem item = toHistoryItem(record);
                enrichItem(item);
                historyContainer.items.add(item);
            }
            Collections.sort(historyContainer.items, (HistoryItem item1, HistoryItem item2) ->
                compareByDateDesc(item1, item2));
        }
        return historyContainer;
    }

    /**
     * A sorting logic to sort HistoryItems by date
     *
     * @param historyItem1 The first HistoryItem
     * @param historyItem2 The second HistoryItem
     * @return 0 if either date is null,
     * a negative value if date for {@code historyItem2} comes before
     * date for {@code historyItem1},
     * 0 if dates for {@code historyItem1} and {@code historyItem2} are equal,
     * or a positive value if date for {@code historyItem2} comes after
     * date for {@code historyItem1}
     */
    static int compareByDateDesc(HistoryItem historyItem1, HistoryItem historyItem2) {
        if (historyItem1.date == null || historyItem2.date == null) {
            return 0;
        }
        // The arguments are swapped to get descending order: a later date in historyItem2 gives a
        // positive result.
        return historyItem2.date.compareTo(historyItem1.date);
    }

    /**
     * Copy a {@link HistoryRecord} to a {@link HistoryItem}.
     *
     * @param record the server data record
     * @return the internal data record
     */
    private HistoryItem toHistoryItem(final HistoryRecord record) {
        // Copies the record by writing it to JSON and reading that back as a HistoryItem. Fields
        // are matched by JSON name, and fields that HistoryItem lacks are dropped.
        final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();
        final String json = gson.toJson(record);
        return gson.fromJson(json, HistoryItem.class);
    }

    /**
     * Pre process a {@link HistoryItem} object.
     *
     * @param item the item to be enriched
     */
    private void enrichItem(final HistoryItem item) {
        // set e164 form of the 'from' phone number
        try {
            // A parse failure stops at the failing call and leaves any later formatted field
            // unset. The rest of the enrichment still runs.
            item.from_e164 = phoneNumberUtils.formatE164Default(item.from);
            item.from_international = phoneNumberUtils.formatInternationalDefault(item.from);
        } catch (final NumberParseException e) {
            // do nothing
        }

        // set e164 form of the forwards 'to' phone number
        try {
            // Only the last track decides forwarding. An empty track list or missing data is
            // caught and skipped.
            final HistoryItem.TrackItem trackItem = item.tracks.get(item.tracks.size() - 1);
            if (trackItem.type.equals(AppTypeContract.APP_TYPE_FORWARD)) {
                trackItem.data.forwardedTo_e164 = phoneNumberUtils.formatE164Default(trackItem.data.forwardedTo);
                trackItem.data.forwardedTo_international = phoneNumberUtils.formatInternationalDefault(trackItem.data.forwardedTo);
            }
        } catch (final Exception e) {
            // do nothing
        }


        // Reformatting to yyyyMMdd gives every item from the same calendar day the same numeric
        // headerId.
        item.headerId = Long.parseLong(DateUtils.reformatDate(item.stringDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd"));
        // This date drives the newest-first sort, and time shows HH:mm from the same string.
        item.date = DateUtils.parseUtc(item.stringDate, "yyyy-MM-dd HH:mm:ss");
        item.time = DateUtils.reformatDate(item.stringDate, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        try {
            // The arrow is on by default. If the track lookup throws, it stays on and the type
            // fields stay unset. SMS and unknown types also keep it.
            item.hasArrowIcon = true;
            HistoryItem.TrackItem trackItem = item.tracks.get(item.tracks.size() - 1);
            if (trackItem.type.equals(AppTypeContract.APP_TYPE_MENU)) {
                item.appTypeIcon = context.getString(R.string.call_icon);
                item.appType = context.getString(R.string.call);
                item.description = context.getString(R.string.call_description);
                item.hasArrowIcon = false;
            } else if (trackItem.type.equals(AppTypeContract.APP_TYPE_FORWARD)) {
                item.appTypeIcon = context.getString(R.string.forward_icon);
                item.appType = context.getString(R.string.call_forward);
                item.hasArrowIcon = false;
            } else if (trackItem.type.equals(AppTypeContract.APP_TYPE_VOICEMAIL)) {
                item.appTypeIcon = context.getString(R.string.voicemail_icon);
                item.appType = context.getString(R.string.voicemail);
                // Voicemail shows an arrow only when a non-empty file is attached.
                if (trackItem.data == null || trackItem.data.file == null || "".equals(trackItem.data.file)) {
                    item.hasArrowIcon = false;
                } else {
                    item.hasArrowIcon = true;
                }
            } else if (trackItem.type.equals(AppTypeContract.APP_TYPE_RECEIVE_FAX)) {
                item.appTypeIcon = context.getString(R.string.fax_icon);
                item.appType = context.getString(R.string.fax);
                // Fax shows an arrow only with a non-empty file and a status other than the two
                // failure statuses.
                if (trackItem.data == null
                        || trackItem.data.file == null
                        || "".equals(trackItem.data.file)
                        || ErrorContract.FAX_STATUS_FAIL_TO_RECEIVE.equals(trackItem.data.status)
                        || ErrorContract.FAX_STATUS_NO_FAX_TRANSMITED.equals(trackItem.data.status)) {
                    item.hasArrowIcon = false;
                } else {
                    item.hasArrowIcon = true;
                }
            } else if (trackItem.type.equals(AppTypeContract.APP_TYPE_ANNOUNCEMENT)) {
                item.appTypeIcon = context.getString(R.string.announcement_icon);
                item.appType = context.getString(R.string.announcement);
                item.hasArrowIcon = false;
            } else if (trackItem.type.equals(AppTypeContract.APP_TYPE_SMS)) {
                item.appTypeIcon = context.getString(R.string.sms_icon);
                item.appType = context.getString(R.string.sms);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Opens the PDF at the given storage path in {@link PdfViewActivity}.
     */
    public void openPdf(String storagePath) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        // PdfViewActivity receives the path under the key "storage path".
        intent.putExtra("storage path", storagePath);
        fragment.startActivity(intent);
    }

    /**
     * Fetch a call history.
     *
     * @return a container with the loaded records
     */
    public Observable<HistoryContainer> fetchHistory() {
        // No paging bounds are passed. handleRecords replaces every loaded item and always sets
        // hasMore to false.
        return callLogManager.getCachedHistory(number, appType, null, null)
                             .flatMap(this::handleRecords);
    }

    private Observable handleRecords(List recordList) {
        HistoryContainer container = null;
        // A null record list leaves a null container and an empty items list.
        if (recordList != null) {
            container = buildContainer((List<HistoryRecord>) recordList, false);
        }
        items.clear();
        if (container != null) {
            items.addAll(container.items);
        }
        return Observable.just(container);
    }

    /**
     * Only one bound is used. startItem pages older than it and appends, otherwise endItem pages
     * newer than it and prepends, otherwise the first page replaces everything.
     */
    private Observable<HistoryContainer> loadHistoryAround(
            final HistoryItem startItem,
            final HistoryItem endItem
    ) {
        if (startItem != null) {
            return callLogManager
                .getHistory(number, null, appType, startItem.stringDate, null)
                .flatMap(response -> removeItemFromResponse(startItem, response))
                .flatMap(this::appendResponse);
        } else if (endItem != null) {
            return callLogManager
                .getHistory(number, null, appType, null, endItem.stringDate)
                .flatMap(response -> removeItemFromResponse(endItem, response))
                .flatMap(this::prependResponse);
        } else {
            return callLogManager
                .getHistory(number, null, appType, null, null)
                .flatMap(this::replaceWithResponse);
        }
    }

    private Observable appendResponse(Object object) {
        HistoryResponse response = (HistoryResponse) object;
        HistoryContainer container = null;
        if (response != null) {
            // Whenever response is non-null, embedded must be non-null too.
            container = buildContainer(response.embedded.records, response.hasMore);
        }
        // then add new messages to the bottom
        if (container != null) {
            // Older items go at the end, which keeps items newest first.
            items.addAll(container.items);
        }
        return Observable.just(container);
    }

    /**
     * Removes every record whose remoteId matches. Each record's remoteId must be non-null.
     */
    private static Observable removeItemFromResponse(HistoryItem item, HistoryResponse response) {
        if (response != null) {
            final Iterator<HistoryRecord> itr = response.embedded.records.iterator();
            while (itr.hasNext()) {
                if (itr.next().remoteId.equals(item.remoteId)) {
                    itr.remove();
                }
            }
        }
        return Observable.just(response);
    }

    private Observable prependResponse(Object object) {
        HistoryResponse response = (HistoryResponse) object;
        HistoryContainer container = null;
        if (response != null) {
            container = buildContainer(response.embedded.records, response.hasMore);
        }
        // add new messages to the top
        if (container != null) {
            // The page goes in at index 0 as one block that is already sorted newest first.
            items.addAll(0, container.items);
        }
        return Observable.just(container);
    }

    private Observable replaceWithResponse(Object object) {
        HistoryResponse response = (HistoryResponse) object;
        HistoryContainer container = null;
        if (response != null) {
            container = buildContainer(response.embedded.records, response.hasMore);
        }
        // items is cleared even when the response is null.
        items.clear();
        if (container != null) {
            items.addAll(container.items);
        }
        return Observable.just(container);
    }

    /**
     * Loads a fresh list of history items, replacing any older loaded history.
     *
     * @return a container with the loaded records
     */
    public Observable<HistoryContainer> refreshHistory() {
        return loadHistoryAround(null, null);
    }

    /**
     * Loads the next page of older history items.
     * <p>
     * It assumes that {@link #refreshHistory()} has been called first.
     *
     * @return a container with the loaded records
     */
    public Observable<HistoryContainer> loadOlderHistory() {
        Observable<HistoryContainer> observable;
        // The oldest loaded item is the last one, and the page is requested from it.
        final int count = getItemCount();
        if (count > 0) {
            final HistoryItem item = items.get(count - 1);
            observable =
                loadHistoryAround(item, null)
                    .flatMap(container -> removeItemFromContainer(item, container));
        } else {
            // With nothing loaded there is no bound, so this emits an error instead of fetching.
            observable =
                Observable.error(new RuntimeException("No item in the list"));
        }
        return observable;
    }

    private static Observable removeItemFromContainer(HistoryItem item, HistoryContainer container) {
        if (container != null) {
            final Iterator<HistoryItem> itr = container.items.iterator();
            while (itr.hasNext()) {
                if (itr.next().remoteId.equals(item.remoteId)) {
                    itr.remove();
                }
            }
        }

        return Observable.just(container);
    }

    /**
     * Loads the next page of newer history items.
     * <p>
     * If no items have been loaded yet, the returned observable emits an error.
     *
     * @return a container with the loaded records
     */
    public Observable<HistoryContainer> loadNewerHistory() {
        Observable<HistoryContainer> observable;
        if (getItemCount() > 0) {
            // The newest loaded item is at index 0.
            observable = loadHistoryAround(null, items.get(0));
        } else {
            observable =
                Observable.error(new RuntimeException("No item in the list"));
        }
        return observable;
    }

    /**
     * Get the number of loaded items.
     *
     * @return the number of items in the list
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the number for this call log.
     *
     * @param number the number to be used
     */
    public void setNumber(final String number) {
        this.number = number;
    }

    /**
     * Delete a call history item.
     *
     * @return the deleted item
     */
    public Observable<HistoryItem> deleteItem(final HistoryItem item) {
        // The fetched item is converted and enriched like a list item but is not added to items.
        return callLogManager
            .deleteRecordAsync(item.remoteId, item.tab)
            .flatMap((record) ->  recordToItem(record));
    }

    private Observable recordToItem(HistoryRecord record) {
        final HistoryItem fullItem = toHistoryItem(record);
        enrichItem(fullItem);
        return Observable.just(fullItem);
    }

    /**
     * Mark a call history item read.
     *
     * @return the updated item
     */
    public Observable<HistoryItem> markItemRead(final HistoryItem item) {
        return callLogManager
            .markReadAsync(item.remoteId, item.tab)
            .flatMap(recordItem -> recordToItemDetail(recordItem));
    }

    private Observable recordToItemDetail(HistoryRecord recordItem) {
        final HistoryItem fullItem = toHistoryItem(recordItem);
        enrichItem(fullItem);

        return Observable.just(fullItem);
    }

    /**
     * Clear the stored records of a number.
     *
     * @return the number
     */
    public Observable<String> clearRecords(final String number) {
        return callLogManager.clearRecords(number);
    }

    /**
     * Gets the appType for call logs tab.
     *
     * @return a String representation of appType
     */
    public String getAppType() {
        return appType;
    }

    /**
     * Sets the appType for call logs tab.
     *
     * @param appType The appType for call logs tab
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }
}
