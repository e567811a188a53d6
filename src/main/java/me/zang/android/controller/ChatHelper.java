/*
 * Turns SMS history from the server into ChatMessageItem rows sorted oldest first, and keeps the
 * displayed conversation in one list. parseHistory builds items from a JSON string but does not
 * store them; callers add them with addItemsAtStart or insertItems. loadMoreHistory takes the item
 * at index 1 as its anchor and asks CallLogManager for the history before it. It then splices the
 * converted records back in at index 1, dropping the anchor's own copy. Items from both sources
 * get the same display time, day header id and sort order.
 */
package me.zang.android.controller;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.model.entity.Track;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.entity.ChatItemContainer;
import me.zang.android.view.entity.ChatMessageItem;
import me.zang.android.view.entity.HistoryItem;

import rx.Observable;

public class ChatHelper {
    private final CallLogManager callLogManager;
    private Context context;
    /**
     * The list shown in the chat, oldest first; getItems hands out this same list rather than a
     * copy.
     */
    private List<ChatMessageItem> messageItems;
    private PhoneNumberUtils phoneNumberUtils;

    public ChatHelper(Context context) {
        this.context = context;
        messageItems = new ArrayList<>();
        callLogManager = CallLogManager.getInstance(context);
        phoneNumberUtils = PhoneNumberUtils.getInstance(this.context);
    }

    public void addItemsAtStart(List<ChatMessageItem> list) {
        insertItems(list, 0);
    }

    public List<ChatMessageItem> parseHistory(String responseBodyString, String remoteId) {
        // Only fields marked with Gson's Expose annotation are filled, so other fields of
        // HistoryItem keep their defaults.
        List<HistoryItem> historyItems = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .fromJson(responseBodyString,
                new TypeToken<List<HistoryItem>>() {
                }.getType());
        return convertHistoryItems(historyItems, remoteId);
    }

    private List<ChatMessageItem> convertHistoryItems(List<HistoryItem> historyItems,
                                                      String selectRemoteId) {
        List<ChatMessageItem> chatMessageItems = new ArrayList<>();
        for (HistoryItem historyItem : historyItems) {
            // Only the last track gives the text, so every history item needs at least one track
            // or get throws IndexOutOfBoundsException.
            HistoryItem.TrackItem trackItem = historyItem.tracks.get(historyItem.tracks.size() - 1);
            ChatMessageItem item = new ChatMessageItem();
            item.messageText = trackItem.data.text;
            // The 24-hour server time is reformatted to a 12-hour clock and upper-cased, so 14:05
            // becomes "02:05 PM".
            item.messageTime = DateUtils.reformatDate(historyItem.stringDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "hh:mm a").toUpperCase();
            item.stringDate = historyItem.stringDate;
            item.date = historyItem.date;
            item.from = historyItem.from;
            item.from_international = historyItem.from_international;
            item.from_e164 = historyItem.from_e164;
            item.to = historyItem.to;
            item.remoteId = historyItem.remoteId;
            // remoteId must be non-null here. A null selectRemoteId selects nothing.
            item.selected = item.remoteId.equals(selectRemoteId);
            // The yyyyMMdd form parsed as a long gives an eight-digit day key. All messages from
            // one day share a header, and later days get larger ids.
            item.headerId = Long.parseLong(
                    DateUtils.reformatDate(historyItem.stringDate,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyyMMdd")
            );
            chatMessageItems.add(item);
        }
        // Collections.sort is stable, so items the comparator treats as equal keep their JSON
        // order.
        Collections.sort(chatMessageItems,
                (lhs, rhs) -> compareItemsByDate(lhs, rhs));
        return chatMessageItems;
    }

    /**
     * Returns 0 when either date is null, so undated items are never moved relative to their
     * neighbours.
     */
    static int compareItemsByDate(ChatMessageItem lhs, ChatMessageItem rhs) {
        boolean ok = lhs.date != null && rhs.date != null;
        return ok ? lhs.date.compareTo(rhs.date) : 0;
    }

    public void insertItems(List<ChatMessageItem> items, int index) {
        messageItems.addAll(index, items);
    }


    public List<ChatMessageItem> getItems() {
        return messageItems;
    }

    public Observable<ChatItemContainer> loadMoreHistory() {
        // Index 1 is the anchor, so at least two items must be loaded. With fewer, the observable
        // fails at once instead of calling the server.
        final ChatMessageItem oldestItem = messageItems.size() > 1 ? messageItems.get(1) : null;
        if (oldestItem != null) {
            // The anchor's timestamp is sent as the point before which older SMS records are
            // fetched.
            return callLogManager.getHistory(oldestItem.to,
                    oldestItem.from,
                    AppTypeContract.APP_TYPE_SMS,
                    oldestItem.stringDate, null).flatMap(historyResponse -> handleHistoryResponse(oldestItem, historyResponse));
        }
        return Observable.error(new RuntimeException("No Items found to get the rest."));
    }

    private Observable handleHistoryResponse(ChatMessageItem oldestItem, HistoryResponse historyResponse) {
        ChatItemContainer chatItemContainer = null;
        // A null response skips insertion and emits a null container.
        if (historyResponse != null) {
            chatItemContainer = toChatItemContainer(historyResponse.embedded.records, historyResponse.hasMore);
        }
        if (chatItemContainer != null) {
            Iterator<ChatMessageItem> iterator = chatItemContainer.items.iterator();
            while (iterator.hasNext()) {
                ChatMessageItem chatMessageItem = iterator.next();
                // The server returns the anchor message again, so it is removed to avoid showing
                // it twice.
                if (chatMessageItem.remoteId.equals(oldestItem.remoteId)) {
                    iterator.remove();
                }
            }
            // The older records go in at index 1, just ahead of the anchor. Index 0 is left
            // untouched.
            insertItems(chatItemContainer.items, 1);
        }
        return Observable.just(chatItemContainer);
    }

    private ChatItemContainer toChatItemContainer(List<HistoryRecord> records,
                                                  boolean hasMore) {
        List<ChatMessageItem> chatMessageItems = new ArrayList<>();
        for (HistoryRecord record : records) {
            Track track = record.tracks.get(record.tracks.size() - 1);
            ChatMessageItem item = new ChatMessageItem();
            item.messageText = track.data.text;
            item.messageTime = DateUtils.reformatDate(record.date,
                    "yyyy-MM-dd HH:mm:ss",
                    "hh:mm a").toUpperCase();
            item.stringDate = record.date;
            // Unlike parseHistory, which copies a ready date, this path parses the record's string
            // as UTC to get the sort date.
            item.date = DateUtils.parseUtc(record.date, "yyyy-MM-dd HH:mm:ss");
            item.from = record.from;
            try {
                // If the E.164 call throws, neither formatted field is set; if only the
                // international call throws, from_e164 stays filled.
                item.from_e164 = phoneNumberUtils.formatE164Default(record.from);
                item.from_international = phoneNumberUtils.formatInternationalDefault(record.from);
            } catch (NumberParseException e) {
                // unparsable numbers are left unformatted
            }
            item.to = record.to;
            item.remoteId = record.remoteId;
            item.headerId = Long.parseLong(
                    DateUtils.reformatDate(record.date,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyyMMdd")
            );
            chatMessageItems.add(item);
        }
        // Sorted ascending so the block can be inserted as a run in chat order.
        Collections.sort(chatMessageItems,
                (lhs, rhs) -> compareRecordItemsByDate(lhs, rhs));
        ChatItemContainer container = new ChatItemContainer();
        container.items = chatMessageItems;
        container.hasMore = hasMore;
        return container;
    }

    static int compareRecordItemsByDate(ChatMessageItem lhs, ChatMessageItem rhs) {
        boolean ok = lhs.date != null && rhs.date != null;
        return ok ? lhs.date.compareTo(rhs.date) : 0;
    }
}
