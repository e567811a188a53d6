/*
 * Binds NumberTourFragment's pager, bottom bar, dot indicator and next button, and sends
 * next-button clicks to goToNextPage. Every lookup here is required, so a layout missing any of
 * these ids makes inject throw, with the quoted description naming the field in the error. reset
 * clears the four fields after the view is destroyed.
 */
package me.zang.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class NumberTourFragment$$ViewInjector {
  public static void inject(Finder finder, final me.zang.android.view.fragment.NumberTourFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tour_view_pager, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.bottom_container_tour, "field 'bottomContainer'");
    target.bottomContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (android.widget.LinearLayout) view;
    // The button view is both stored in the field and given its click listener, so the lookup
    // result is reused before the local is overwritten.
    view = finder.findRequiredView(source, R.id.nextButtonTour, "field 'nextButtonTour' and method 'onNextClicked'");
    target.nextButton = (android.widget.Button) view;
    view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override public void doClick(
                      android.view.View p0
              ) {
                target.goToNextPage();
              }
            });
  }

  public static void reset(me.zang.android.view.fragment.NumberTourFragment target) {
    target.viewPager = null;
    target.bottomContainer = null;
    target.indicator = null;
    target.nextButton = null;
  }
}
