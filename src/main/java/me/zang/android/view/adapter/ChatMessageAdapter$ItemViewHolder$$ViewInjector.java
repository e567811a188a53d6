/*
 * Binds the text, time and circular contact image views of a chat message row by resource id, and
 * reset nulls the same three fields. Each lookup is required, so a layout missing one of these ids
 * fails during inject.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.pkmmte.view.CircularImageView;

public class ChatMessageAdapter$ItemViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ChatMessageAdapter$ItemViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.txt_message_text, "field 'txtMessageText'");
		target.txtMessageText = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_message_time, "field 'txtMessageTime'");
		target.txtMessageTime = (TextView) view;
		view = finder.findRequiredView(source, R.id.img_contact, "field 'img_contact'");
		target.imgContact = (CircularImageView) view;
	}

	public static void reset(ChatMessageAdapter$ItemViewHolder target) {
		target.txtMessageText = null;
		target.txtMessageTime = null;
		target.imgContact = null;
	}
}
