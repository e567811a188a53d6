/*
 * Holds the views of one chat row. ButterKnife fills them at construction, so reused rows need no
 * repeated lookups.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

class ChatAdapter$ItemViewHolder {
    ImageView imgContact;
	TextView txtContactName;
	TextView txtUnreadMessageCount;
	TextView txtLastMessageText;
	TextView txtLastMessageTime;

    public ChatAdapter$ItemViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
