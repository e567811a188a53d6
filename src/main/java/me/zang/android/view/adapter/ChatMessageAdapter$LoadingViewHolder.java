/*
 * Tags the loading row's view. It stores only the owning adapter.
 */
package me.zang.android.view.adapter;

class ChatMessageAdapter$LoadingViewHolder {
        final ChatMessageAdapter adapter;
        ChatMessageAdapter$LoadingViewHolder(ChatMessageAdapter adapter) { this.adapter = adapter; }
}
