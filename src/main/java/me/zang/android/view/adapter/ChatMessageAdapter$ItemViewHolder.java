/*
 * Caches the text, time and contact image views of one message row, bound by ButterKnife when
 * constructed.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pkmmte.view.CircularImageView;

class ChatMessageAdapter$ItemViewHolder {

    TextView txtMessageText;

    TextView txtMessageTime;

    CircularImageView imgContact;

    public ChatMessageAdapter$ItemViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
