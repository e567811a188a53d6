/*
 * Binds the Drive screen's views: inject looks up the loading text and the progress widget by
 * resource id through the finder and stores them in the activity's fields, and reset nulls both
 * fields so the views are no longer held.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

import me.zang.android.view.widget.LoadingView;

public class GoogleDriveActivity$$ViewInjector {
  public static void inject(Finder finder, final me.zang.android.view.activity.GoogleDriveActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewLoading, "field 'mTextViewLoading'");
    target.loadingTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mLoadingView'");
    target.loadingView = (LoadingView) view;
  }

  public static void reset(me.zang.android.view.activity.GoogleDriveActivity target) {
    target.loadingTextView = null;
    target.loadingView = null;
  }
}
