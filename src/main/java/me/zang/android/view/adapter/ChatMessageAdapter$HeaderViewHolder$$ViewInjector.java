/*
 * Binds the sticky header's text view from R.id.stick_text into the holder, and reset clears that
 * reference again.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ChatMessageAdapter$HeaderViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ChatMessageAdapter$HeaderViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.stick_text, "field 'textView'");
		target.textView = (TextView) view;
	}

	public static void reset(ChatMessageAdapter$HeaderViewHolder target) {
		target.textView = null;
	}
}
