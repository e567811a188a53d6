/*
 * One page of chat messages, plus hasMore telling whether more exist.
 */
package me.zang.android.view.entity;

import java.util.List;

public class ChatItemContainer {
    public List<ChatMessageItem> items;
    public boolean hasMore;
}
