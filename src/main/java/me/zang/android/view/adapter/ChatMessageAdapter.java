/*
 * Backs a sticky-header list of chat messages in which position 0 is treated as a loading row, and
 * the other positions render as outgoing or incoming bubbles with a contact photo. Contact data
 * arrives asynchronously. The constructor registers with the default EventBus and asks
 * UserContactProvider to load contacts when permitted, and the UserContactsLoaded event replaces
 * the number-to-contact map and redraws. Headers come from each item's headerId and date string.
 * Binding errors are logged together with the item's JSON instead of being thrown.
 */
package me.zang.android.view.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alohi.android.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.model.UserContactProvider;
import me.zang.android.model.entity.Contact;
import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.view.entity.ChatMessageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChatMessageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    List<ChatMessageItem> items;
    LayoutInflater inflater;
    /**
     * Keyed by from_e164. It starts empty, so rows show default pictures until the contacts event
     * arrives.
     */
    HashMap<String, Contact> contactsByNumber = new HashMap<>();
    /**
     * Only shows or hides the loading row's view. The placeholder item stays in the list either
     * way.
     */
    private boolean loadingVisible = true;
    Context context;

    @Override
    public Object getItem(int position) {
        return this.getChatMessageItem(position);
    }

    public ChatMessageAdapter(Context context, List<ChatMessageItem> items) {
        // The guard prevents registering this object twice with the default bus, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        this.items = items;
        loadContacts(context);
        // Inserts an empty placeholder at the top so that position 0 holds the loading row.
        // addItem skips this when items is null.
        addItem(new ChatMessageItem(), 0);
        this.inflater = LayoutInflater.from(context);
    }

    public void loadContacts(Context context) {
        // Contacts are read when READ_CONTACTS is granted at runtime on Android M and later, or
        // unconditionally below M, where permissions are granted at install. Without permission
        // nothing loads and the map stays empty.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UserContactProvider contactProvider = UserContactProvider.getInstance(context);
            contactProvider.loadContacts();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public ChatMessageItem getChatMessageItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There are two recyclable types: 0 for rows owned by ME and 1 for all others. The loading row
     * opts out of recycling.
     */
    @Override
    public int getViewTypeCount() { return 2; }

    // Position 0 holds the loading row at the top of the list.
    @Override
    public int getItemViewType(int position) {

        ChatMessageItem item = items.get(position);

        int result = 1;
        if (item.owner == ChatMessageItem.Owner.ME) {
            result = 0;
        }
        // Example: position 0 gives IGNORE_ITEM_VIEW_TYPE whatever its owner, and position 5 with
        // owner ME gives 0. The item is read first, so position 0 must exist.
        if (position == 0)
            result = IGNORE_ITEM_VIEW_TYPE;

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessageItem item;
        ChatMessageAdapter$ItemViewHolder holder;
        ChatMessageAdapter$LoadingViewHolder loadingHolder;

        // Types 0 and 1 share the message-row code. Because the list recycles views by type, a
        // reused view already has the layout that matches its owner.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                item = getChatMessageItem(position);
                try {
                    if (convertView != null) {
                        holder = (ChatMessageAdapter$ItemViewHolder) convertView.getTag();
                    } else {
                        // Messages from ME use row_chat_message and all others use the inverse
                        // layout. The layout is chosen only on first inflation.
                        if (item.owner == ChatMessageItem.Owner.ME) {
                            convertView = inflater.inflate(R.layout.row_chat_message, parent, false);
                        } else {
                            convertView = inflater.inflate(R.layout.row_chat_message_inverse, parent, false);
                        }
                        holder = new ChatMessageAdapter$ItemViewHolder(convertView);
                        convertView.setTag(holder);
                    }

                    // The bubble background follows the item's selected flag, the same flag
                    // findSelectedPosition scans for.
                    holder.txtMessageText.setBackgroundResource(item.selected ? R.drawable.bubble_chat_left_selected : R.drawable.bubble_chat_left);
                    String name = item.from;
                    Contact contact = null;
                    // Without from_e164 the default picture is shown and the name stays item.from.
                    if (item.from_e164 != null) {
                        contact = contactsByNumber.get(item.from_e164);
                        // A photo is shown only when a matching contact has a non-null first
                        // image. Otherwise the default thumbnail is set, and any failure loading
                        // it is only printed.
                        if (contact != null && contact.image != null && contact.image.size() > 0 && contact.image.get(0) != null) {
                            Bitmap profilePhoto = contact.image.get(0);
                            if (profilePhoto != null) {
                                holder.imgContact.setImageBitmap(profilePhoto);
                            }
                        } else {
                            try {
                                holder.imgContact.setImageDrawable(context.getResources().getDrawable(R.drawable.contact_default_thumb));
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The resolved name falls back to from_international when no contact
                        // matches. For example, an unknown sender keeps its international number
                        // as its name.
                        name = contact != null ? contact.name : item.from_international;
                    } else {
                        holder.imgContact.setImageResource(R.drawable.contact_default_thumb);
                    }

                    // The name is written back onto the item rather than into a view, so other
                    // readers of the list see it.
                    item.name = name;
                    holder.txtMessageText.setText(item.messageText);
                    holder.txtMessageTime.setText(item.messageTime);
                } catch (Exception e) {
                    logError(position, "view");
                }
                break;

            // The loading row reuses a view only when one is passed in. Its visibility follows
            // loadingVisible on every bind.
            case IGNORE_ITEM_VIEW_TYPE:
                if (convertView != null) {
                    loadingHolder = (ChatMessageAdapter$LoadingViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.layout_loading_view_top, parent, false);
                    loadingHolder = new ChatMessageAdapter$LoadingViewHolder(this);
                    convertView.setTag(loadingHolder);
                }

                convertView.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);

                break;
        }

        return convertView;
    }

    public List<ChatMessageItem> getItems() {
        return items;
    }

    /**
     * Inserts at the given index, which must be between 0 and size, then redraws. It does nothing
     * for a null list.
     */
    public void addItem(ChatMessageItem item, int position) {
        if(items != null) {
            items.add(position, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first selected index, or the last index when none is selected. Example:
     * [loading, a, b] with nothing selected gives 2, and an empty list gives -1.
     */
    public int findSelectedPosition() {
        for (int i = 0; i < getCount(); i++) {
            ChatMessageItem item = getChatMessageItem(i);
            if (item.selected)
                return i;
        }
        return getCount() - 1;
    }

    @Subscribe
    public void onEvent(final UserContactsLoaded event) {
        // Replaces the whole map rather than merging into it, then redraws so rows pick up photos
        // and names.
        contactsByNumber = event.getContacts();
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        try {

            ChatMessageAdapter$HeaderViewHolder holder;

            // Position 0 gets a bare placeholder View tagged with a LoadingViewHolder instead of a
            // date header. Other positions inflate a date header, or reuse the passed view only
            // when its tag is a header holder.
            if(position != 0) {
                if (convertView == null || !(convertView.getTag() instanceof ChatMessageAdapter$HeaderViewHolder)) {
                    convertView = inflater.inflate(R.layout.stick_header_item_date_call_log, parent, false);
                    holder = new ChatMessageAdapter$HeaderViewHolder(this, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ChatMessageAdapter$HeaderViewHolder) convertView.getTag();
                }

                holder.headerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                // DateUtils turns the item's date string into a relative day label. A null date
                // leaves whatever text the reused header already shows.
                String stringDate = getChatMessageItem(position).stringDate;
                if (stringDate != null)
                    holder.textView.setText(DateUtils.getInstance(context).relativeDayLabel(stringDate));
            } else {
                // A passed view already tagged as the loading placeholder is returned unchanged.
                if (convertView != null && convertView.getTag() instanceof ChatMessageAdapter$LoadingViewHolder) {
                    ChatMessageAdapter$LoadingViewHolder loadingHolder = (ChatMessageAdapter$LoadingViewHolder)convertView.getTag();
                } else {
                    convertView = new View(context);
                    convertView.setTag(new ChatMessageAdapter$LoadingViewHolder(this));
                }
            }
        } catch(Exception e) {
            logError(position, "holder");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal headerId share one sticky header.
        return getChatMessageItem(position).headerId;
    }

    private void logError(int pos, String viewtype) {
        // Serializes the item at pos with Gson for the log, so pos must be a valid index.
        Logger.error("SMSView", viewtype + " pos: " + pos + " Item: " + ((new Gson()).toJson(getChatMessageItem(pos))), null);
    }

    /**
     * Toggles the loading row and redraws. The placeholder item itself stays at position 0.
     */
    public void setLoadingVisible(boolean isVisible) {
        loadingVisible = isVisible;
        this.notifyDataSetChanged();
    }

}
