/*
 * Binds and releases the activity's list view: inject looks up the required view
 * listViewNumberList in source and stores it in target, and reset sets it back to null.
 */
package me.zang.android.view.activity;

import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class MyNumberListActivity$$ViewInjector {
  public static void inject(Finder finder, final MyNumberListActivity target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.listViewNumberList, "field 'mListView'");
  }

  public static void reset(MyNumberListActivity target) {
    target.listView = null;
  }
}
