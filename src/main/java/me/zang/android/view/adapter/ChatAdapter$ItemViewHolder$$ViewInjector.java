/*
 * Binds the five views of a chat row holder by resource id, and reset clears them again. Each
 * lookup is required, so inject fails through the finder when any id is missing from the source
 * view.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ChatAdapter$ItemViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ChatAdapter$ItemViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.img_contact, "field 'imgContact'");
		target.imgContact = (ImageView) view;
		view = finder.findRequiredView(source, R.id.txt_contact_name, "field 'txtContactName'");
		target.txtContactName = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_unread_message_count, "field 'txtUnreadMessageCount'");
		target.txtUnreadMessageCount = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_last_message_text, "field 'txtLastMessageText'");
		target.txtLastMessageText = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_last_message_time, "field 'txtLastMessageTime'");
		target.txtLastMessageTime = (TextView) view;
	}

	/**
	 * Nulls every bound view so the holder stops referencing the row's views.
	 */
	public static void reset(ChatAdapter$ItemViewHolder target) {
		target.imgContact = null;
		target.txtContactName = null;
		target.txtUnreadMessageCount = null;
		target.txtLastMessageText = null;
		target.txtLastMessageTime = null;
	}
}
