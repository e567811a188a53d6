/*
 * Feeds a RecyclerView-style call history list with sticky date headers, rendering each
 * HistoryItem from its last track: contact name and photo from the shared contact provider, app
 * type, description and duration. The adapter registers itself on the default EventBus when built
 * and redraws every row when a UserContactsLoaded event arrives. Items live in one synchronized
 * list. The replace and remove helpers run their work through RxJava on the main thread. Tapping a
 * row passes its position to the click listener and then marks that item's remoteId as selected,
 * which highlights the row if it has an arrow icon.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.model.UserContactProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.Contact;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.view.entity.HistoryItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CallLogAdapter extends UltimateViewAdapter {

    /**
     * A synchronized list; the replace and removal helpers hold its lock while they iterate it.
     */
    private final List<HistoryItem> historyItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * remoteId of the highlighted row; null leaves every row unhighlighted.
     */
    private String selectedRemoteId = null;
    private UserContactProvider contactProvider;

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Both listeners are called from the row handlers without a null check, so they must be set
     * before a row is tapped or long-pressed.
     */
    private ClickListener itemClickListener;
    private ClickListener itemLongClickListener;

    /**
     * Registers only when not yet registered, because EventBus throws on a second registration.
     * Loading contacts here lets names and photos appear after the load finishes, once the event
     * arrives.
     */
    public CallLogAdapter(Context context, List<HistoryItem> items) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        contactProvider = UserContactProvider.getInstance(context);
        contactProvider.loadContacts();
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // The given list is copied into the internal list, so later changes to the caller's list
        // are not seen.
        setHistoryItems(items);
    }

    /*
     * Child methods
     */


    public ViewHolder getViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View convertView = inflater.inflate(R.layout.row_history, parent, false);
        return new ItemViewHolder(convertView);
    }


    /**
     * Redraws every row so the old highlight clears and the new one appears.
     */
    public void setSelectedRemoteId(String selectedRemoteId) {
        this.selectedRemoteId = selectedRemoteId;
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A position past the end is logged and skipped, leaving the holder with its earlier
            // content.
            if (position > getAdapterItemCount() - 1) {
                Logger.debug("CallLog", "false pos:" + position);
                return;
            }

            HistoryItem item = getHistoryItem(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.historyItem = item;

            // Only rows with an arrow icon can be highlighted, and only when their remoteId
            // matches the selection.
            if (item.hasArrowIcon && selectedRemoteId != null && selectedRemoteId.equals(item.remoteId)) {
                vh.frontContainer.setSelected(true);
            } else {
                vh.frontContainer.setSelected(false);
            }

            // INVISIBLE rather than GONE keeps the unread dot's space, so read and unread rows
            // line up.
            vh.unreadIcon.setVisibility(!item.is_read && item.hasArrowIcon ? View.VISIBLE : View.INVISIBLE);

            String displayName;

            if (item.from_e164 != null) {
                // The contacts map is looked up by the caller's E.164 number; a miss falls back to
                // the default thumb and the international number.
                Contact contact = contactProvider.getContacts().get(item.from_e164);
                // The contact photo is used only when the contact has a non-null first image. With
                // no contact or no such image, the default thumb is shown.
                if (contact != null && contact.image != null && contact.image.size() > 0 && contact.image.get(0) != null) {
                    Bitmap image = contact.image.get(0);
                    if (image != null) {
                        vh.contactImage.setImageBitmap(image);
                    }
                } else {
                    try {
                        vh.contactImage.setImageResource(R.drawable.contact_default_thumb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                displayName = contact != null ? contact.name : item.from_international;
            } else {
                // Without an E.164 number there is no contact lookup, and the raw from value is
                // shown.
                vh.contactImage.setImageResource(R.drawable.contact_default_thumb);
                displayName = item.from;
            }

            // Writes the chosen name back onto the item, so from_formatted always holds the name
            // from the latest bind.
            item.from_formatted = displayName;

            vh.contactName.setText(displayName);
            vh.appTime.setText(item.time);

            String appIcon = item.appTypeIcon;
            String appTypeText = item.appType;
            String appDescription = item.description;
            String duration;

            // The last track decides the row's details. An item with no tracks throws here, and
            // the outer catch leaves the row partly bound.
            HistoryItem.TrackItem lastTrack = item.tracks.get(item.tracks.size() - 1);
            boolean hideInfo = false;

            // The track duration is multiplied by 1000 and truncated to a long before formatting,
            // so 2.5 becomes 2500.
            duration = DateUtils.formatDuration((long) (lastTrack.duration * 1000));

            HistoryItem.TrackItem.DataItem data = lastTrack.data;

            if (AppTypeContract.APP_TYPE_FORWARD.equals(lastTrack.type)) {
                // For a forwarded call the type text becomes the target's contact name, or its
                // international number if it is not a contact.
                Contact contact = contactProvider.getContacts().get(data.forwardedTo_e164);
                appTypeText = contact != null ? contact.name : data.forwardedTo_international;
            } else if (AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(lastTrack.type)) {
                if (data != null) {
                    String statusMsg = "";
                    // Received or partly received faxes show a page count, so 3 pages gives "3"
                    // plus the plural string and 1 page gives "1" plus the singular. An
                    // unrecognised status leaves statusMsg empty, and the description becomes "
                    // ()".
                    if (ErrorContract.FAX_STATUS_SUCCESS.equals(data.status) || ErrorContract.FAX_STATUS_PARTIALY_RECEIVED.equals(data.status)) {
                        statusMsg = (data.pages > 1) ? data.pages + context.getString(R.string.pages) : data.pages + context.getString(R.string.page);
                    } else if (ErrorContract.FAX_STATUS_NO_FAX_TRANSMITED.equals(data.status)) {
                        statusMsg = context.getString(R.string.fax_status_no_fax_sent);
                    } else if (ErrorContract.FAX_STATUS_FAIL_TO_RECEIVE.equals(data.status)) {
                        statusMsg = context.getString(R.string.fax_status_failed);
                    }

                    appDescription = " (" + statusMsg + ")";
                }
            } else if (AppTypeContract.APP_TYPE_VOICEMAIL.equals(lastTrack.type)) {
                // The voicemail duration goes to formatDuration as it is, without the ×1000
                // scaling used for the track duration.
                duration = DateUtils.formatDuration(data.duration);
            } else if (AppTypeContract.APP_TYPE_SMS.equals(lastTrack.type)) {
                // An SMS row shows the message text as its description, with no type label and no
                // duration.
                appDescription = lastTrack.data.text;
                appTypeText = "";
                hideInfo = true;
            }

            String appTypeDescription = appDescription != null ? appDescription : "";

            vh.appTypeIcon.setText(appIcon);
            vh.appType.setText(appTypeText);
            vh.appTypeDescription.setText(appTypeDescription);
            vh.appInfo.setText(duration);
            vh.appInfo.setVisibility(hideInfo ? View.GONE : View.VISIBLE);
            vh.angleIcon.setVisibility(item.hasArrowIcon ? View.VISIBLE : View.GONE);

            // The lambdas are set again on each bind and read the position only at click time, so
            // they report where the holder is now.
            vh.frontContainer.setOnClickListener(v -> handleItemClick(vh, v));
            vh.frontContainer.setOnLongClickListener(v -> handleItemLongClick(vh, v));

        } catch (Exception e) {
            Logger.debug("CallLog", " error pos: " + position);
            e.printStackTrace();
        }
    }

    /**
     * The listener runs before the selection changes and the rows are redrawn.
     */
    private void handleItemClick(ItemViewHolder vh, View v) {
        itemClickListener.onItemClick(vh.getAdapterPosition(), v);

        setSelectedRemoteId(vh.historyItem.remoteId);
    }

    private boolean handleItemLongClick(ItemViewHolder vh, View v) {
        itemLongClickListener.onItemClick(vh.getAdapterPosition(), v);

        // Reports the long click as not consumed.
        return false;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.stick_header_item_date_call_log, parent, false);
        // RecyclerView.ViewHolder is abstract, so the header uses an empty anonymous subclass.
        return new ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder viewHolder, int position) {
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.stick_text);
        // Out of range, getHistoryItem returns a new empty item. Its null stringDate then leaves
        // the header text unchanged.
        String stringDate = getHistoryItem(position).stringDate;

        if (stringDate != null) {
            textView.setText(DateUtils.getInstance(context).relativeDayLabel(stringDate));
        }
    }

    @Override
    public int getAdapterItemCount() {
        return historyItems.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // Consecutive items with the same headerId share one sticky header. An out-of-range index
        // falls back to the index itself.
        return (i < historyItems.size() && i >= 0) ? historyItems.get(i).headerId : i;
    }

    public List<HistoryItem> getHistoryItems() {
        // Returns the internal synchronized list itself, so changes through it bypass the
        // adapter's notify calls.
        return this.historyItems;
    }

    public void setHistoryItems(List<HistoryItem> items) {
        clearItems();

        if (items != null) {
            this.historyItems.addAll(items);
        }

        notifyDataSetChanged();
    }

    public List<HistoryItem> findByTypeAndFrom(String type, String from) {
        List<HistoryItem> list = new ArrayList<>();

        for (HistoryItem item : getHistoryItems()) {
            HistoryItem.TrackItem trackItem = item.tracks.get(item.tracks.size() - 1);
            // Matches on the last track's type and the raw from value; a null type or from matches
            // nothing.
            if (type != null && type.equals(trackItem.type) && from != null && from.equals(item.from)) {
                list.add(item);
            }
        }

        return list;
    }

    public void appendHistoryItems(List<? extends HistoryItem> appendlist) {
        // A null list is ignored and causes no redraw.
        if (appendlist != null) {
            this.historyItems.addAll(appendlist);
            notifyDataSetChanged();
        }
    }

    public void addItem(HistoryItem item, int position) {
        insert(historyItems, item, position);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        remove(historyItems, position);
    }

    public void clearItems() {
        clear(historyItems);
    }

    public HistoryItem getHistoryItem(int index) {
        // An index out of range gives a new empty HistoryItem instead of throwing.
        return (index < historyItems.size() && index >= 0) ? historyItems.get(index) : new HistoryItem();
    }

    @Subscribe
    public void onEvent(UserContactsLoaded event) {
        // Rebinding every row picks up the newly loaded contact names and photos.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /*
        SYNC HISTORYITEMS UPDATE
     */

    public void replaceItemAsync(HistoryItem item) {
        // Nothing runs until the main thread picks up the subscription, so the replacement happens
        // later than this call. Its result is discarded, and errors are only printed.
        Observable.just(item)
                .flatMap(this::replaceHistoryItem)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallLogAdapter::ignoreItem, Throwable::printStackTrace);
    }

    /**
     * Replaces the first item with the same remoteId, keeping its position. A null remoteId on the
     * given item throws, and the error reaches printStackTrace.
     */
    private Observable<HistoryItem> replaceHistoryItem(HistoryItem item) {
        synchronized (historyItems) {
            for (HistoryItem historyItem : historyItems) {
                if (item.remoteId.equals(historyItem.remoteId)) {
                    int position = historyItems.indexOf(historyItem);

                    if (position != -1) {
                        // Removes and then inserts through addItem at the same index, so the list
                        // size is unchanged and a redraw follows.
                        historyItems.remove(position);

                        addItem(item, position);
                        // Leaving the loop right after changing the list stops the for-each
                        // iterator from running on over a changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }

        return Observable.just(item);
    }

    private static void ignoreItem(HistoryItem item) {
    }

    public void removeByRemoteIdAsync(String remoteId) {
        Observable.just(remoteId)
                .flatMap(this::removeByRemoteId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallLogAdapter::ignoreRemoteId, Throwable::printStackTrace);
    }

    private Observable<String> removeByRemoteId(String remoteId) {
        synchronized (historyItems) {
            for (HistoryItem historyItem : historyItems) {
                if (remoteId.equals(historyItem.remoteId)) {
                    int position = historyItems.indexOf(historyItem);

                    if (position != -1) {
                        // Removal goes through removeItem, and the break that follows ends the
                        // loop, as in replaceHistoryItem.
                        removeItem(position);
                        break;
                    }
                }
            }
        }

        return Observable.just(remoteId);
    }

    private static void ignoreRemoteId(String remoteId) {
    }

    /**
     * Has no scheduler of its own, so the work runs on the subscriber's thread. It emits the index
     * of the first match, or null if none matches, and also makes that id the selection.
     */
    public Observable<Integer> indexOfAsync(String remoteId) {
        return Observable
                .just(remoteId)
                .flatMap(id -> selectAndFindIndex(remoteId, id));
    }

    private Observable<Integer> selectAndFindIndex(String selectedRemoteId, String remoteId) {
        Integer index = null;

        for (HistoryItem item : historyItems) {
            if (remoteId.equals(item.remoteId)) {
                index = historyItems.indexOf(item);
                break;
            }
        }

        // The selection is set even when no item matches, which clears any highlight.
        setSelectedRemoteId(selectedRemoteId);

        return Observable.just(index);
    }

    /*
     * Callback Listener
     */

    public interface ClickListener {
        /**
         * position comes from getAdapterPosition and can be RecyclerView.NO_POSITION when the
         * holder is no longer bound to the list.
         */
        void onItemClick(int position, View v);
    }

    /**
     * Looks up each row view once when the holder is created. The contact image view must be a
     * CircularImageView in the layout, or the cast throws.
     */
    class ItemViewHolder extends ViewHolder {
        public HistoryItem historyItem;
        public RelativeLayout frontContainer;
        public TextView contactName;
        public ImageView unreadIcon;
        public ImageView contactImage;
        public TextView appTypeIcon;
        public TextView appType;
        public TextView appTypeDescription;
        public TextView appInfo;
        public TextView appTime;
        public TextView angleIcon;
        public Button detailsButton;
        public Button deleteButton;

        public ItemViewHolder(View view) {
            super(view);

            this.frontContainer = (RelativeLayout) view.findViewById(R.id.frontContainer);
            this.contactName = (TextView) view.findViewById(R.id.txt_contact_name);
            this.unreadIcon = (ImageView) view.findViewById(R.id.img_unread);
            this.contactImage = (CircularImageView) view.findViewById(R.id.img_contact);
            this.appTypeIcon = (TextView) view.findViewById(R.id.txt_application_type_icon);
            this.appType = (TextView) view.findViewById(R.id.txt_application_type);
            this.appTypeDescription = (TextView) view.findViewById(R.id.txt_app_type_description);
            this.appInfo = (TextView) view.findViewById(R.id.txt_application_info);
            this.appTime = (TextView) view.findViewById(R.id.txt_application_time);
            this.angleIcon = (TextView) view.findViewById(R.id.angleIconList);

            this.detailsButton = (Button) view.findViewById(R.id.swipeDetails);
            this.deleteButton = (Button) view.findViewById(R.id.swipeDelete);
        }
    }

}
