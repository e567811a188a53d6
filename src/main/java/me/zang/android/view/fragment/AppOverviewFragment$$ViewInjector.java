/*
 * Wires the overview video button to AppOverviewFragment.onVideoClicked; reset has nothing to
 * clear, because no view is kept in a field.
 */
package me.zang.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class AppOverviewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppOverviewFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source; the string only describes the
    // binding.
    view = finder.findRequiredView(source, R.id.playOverviewVideo, "method 'onVideoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onVideoClicked();
        }
      });
  }

  public static void reset(AppOverviewFragment target) {
  }
}
