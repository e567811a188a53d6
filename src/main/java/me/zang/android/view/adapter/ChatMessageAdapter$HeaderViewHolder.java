package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Holds a sticky date header's root view and text view together with its owning adapter. The text
 * view is bound by ButterKnife in the constructor.
 */
class ChatMessageAdapter$HeaderViewHolder {
    TextView textView;

        final ChatMessageAdapter adapter;

    View headerView;

    public ChatMessageAdapter$HeaderViewHolder(ChatMessageAdapter adapter, View v) {
        this.adapter = adapter;
        this.headerView = v;
        ButterKnife.inject(this, v);
    }
}
