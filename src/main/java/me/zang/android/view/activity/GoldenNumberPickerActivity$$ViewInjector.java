/*
 * Binds the empty-state text, list and progress layout of GoldenNumberPickerActivity into fields.
 * It routes list item clicks to onListItemClicked with the position, and taps on the go-back
 * button to onBack.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class GoldenNumberPickerActivity$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final GoldenNumberPickerActivity activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emptyTextView, "field 'emptyTextView'");
    activity.emptyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onListItemClicked'");
    activity.listView = (ListView) view;
    ((AdapterView) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          android.view.View itemView,
          int position,
          long id
        ) {
          // Only the position is forwarded. The parent, view and id are dropped.
          activity.onListItemClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'progressLayout'");
    activity.progressLayout = (RelativeLayout) view;
    // goBackButton is not stored in a field and only gets a listener, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.goBackButton, "method 'onBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          activity.onBack();
        }
      });
  }

  public static void reset(GoldenNumberPickerActivity activity) {
    activity.emptyTextView = null;
    activity.listView = null;
    activity.progressLayout = null;
  }
}
