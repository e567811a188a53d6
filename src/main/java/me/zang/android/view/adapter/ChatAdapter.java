/*
 * Feeds a list view with conversation rows from a caller-supplied list of ChatItem, reusing row
 * views through a holder stored as the view's tag.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alohi.android.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    List<ChatAdapter$ChatItem> items;
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return this.getChatItem(position);
    }

    public ChatAdapter(Context context, List<ChatAdapter$ChatItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    public ChatAdapter$ChatItem getChatItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatAdapter$ChatItem item = getChatItem(position);
        ChatAdapter$ItemViewHolder holder;

        // A recycled row already carries its holder in the tag. Only a fresh inflation needs a new
        // holder, which is then tagged onto the view.
        if(convertView != null) {
            holder = (ChatAdapter$ItemViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_chat, parent, false);
            holder = new ChatAdapter$ItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.txtContactName.setText(item.contactName);
        // The unread badge shows only for counts above zero. For example, 3 shows "3" and 0 hides
        // the badge.
        if(item.unreadCount > 0) {
            holder.txtUnreadMessageCount.setVisibility(View.VISIBLE);
            holder.txtUnreadMessageCount.setText(String.valueOf(item.unreadCount));
        } else {
            holder.txtUnreadMessageCount.setVisibility(View.GONE);
        }
        holder.txtUnreadMessageCount.setText(String.valueOf(item.unreadCount));
        // The last message text is bound as is. The time view is not set here.
        holder.txtLastMessageText.setText(item.lastMessageText);

        return convertView;
    }
}
