/*
 * Plain data for one conversation row shown by ChatAdapter.
 */
package me.zang.android.view.adapter;

public class ChatAdapter$ChatItem {
	public long unreadCount;
	public String contactName;
	public String lastMessageText;
}
