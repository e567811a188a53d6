/*
 * Binds the day label and the TimingView from TimingViewFragment's layout onto its two fields,
 * failing if either id is missing. reset nulls both fields.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

import me.zang.android.view.widget.TimingView;

public class TimingViewFragment$$ViewInjector {
  /**
   * The cast requires R.id.myseekbar to be a TimingView, the type whose thumb values the fragment
   * reads and writes.
   */
  public static void inject(Finder finder, final me.zang.android.view.fragment.TimingViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dayTextView, "field 'mTextViewDay'");
    target.mTextViewDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.myseekbar, "field 't'");
    target.timingView = (TimingView) view;
  }

  public static void reset(me.zang.android.view.fragment.TimingViewFragment target) {
    target.mTextViewDay = null;
    target.timingView = null;
  }
}
