/*
 * Binds the list and text views of a DropBoxActivity layout into its two fields, and nulls them
 * again on reset.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class DropBoxActivity$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final DropBoxActivity activity, Object source) {
    View view;
    // findRequiredView fails if the id is not in the layout, and the description string names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    activity.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextView'");
    activity.mTextView = (TextView) view;
  }

  public static void reset(DropBoxActivity activity) {
    activity.mListView = null;
    activity.mTextView = null;
  }
}
