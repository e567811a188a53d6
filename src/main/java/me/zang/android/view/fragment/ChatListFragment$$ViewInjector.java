/*
 * Sets ChatListFragment.listView to the R.id.lst_chat view on inject, and back to null on reset.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ChatListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ChatListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lst_chat, "field 'lstChat'");
    // The cast fails if that view in the layout is not a ListView.
    target.listView = (ListView) view;
  }

  public static void reset(ChatListFragment target) {
    target.listView = null;
  }
}
