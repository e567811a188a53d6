/*
 * Binds the tour layout's two line views and four extension views into MyNumberTourFragment's
 * arrays, and nulls both arrays in reset.
 */
package me.zang.android.view.fragment;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class MyNumberTourFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.fragment.MyNumberTourFragment target, Object source) {
    // Array order follows the argument order: the vertical line is at index 0 and the horizontal
    // line at index 1.
    target.lines = ButterKnife.Finder.arrayOf(finder.findRequiredView(source, R.id.tour_vertical_line, "lines"), finder.findRequiredView(source, R.id.tour_horizontal_line, "lines"));
    // Indices 0 to 3 hold the call-forward, fax, announcement and voicemail views.
    target.extensionViews = ButterKnife.Finder.arrayOf(finder.findRequiredView(source, R.id.callForwardView, "extensions"), finder.findRequiredView(source, R.id.faxView, "extensions"), finder.findRequiredView(source, R.id.announcementView, "extensions"), finder.findRequiredView(source, R.id.voicemailView, "extensions"));
  }

  public static void reset(me.zang.android.view.fragment.MyNumberTourFragment target) {
    target.lines = null;
    target.extensionViews = null;
  }
}
