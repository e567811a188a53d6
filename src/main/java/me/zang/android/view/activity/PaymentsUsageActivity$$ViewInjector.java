/*
 * Binds PaymentsUsageActivity's views. inject sets the pager field and gives each of tab01 and
 * tab02 a debounced click listener that forwards to onTabsClicked. It also collects both tabs into
 * the tabs array in that order, so tabs[0] is tab01 and tabs[1] is tab02. reset sets both fields
 * to null but leaves the click listeners on the views.
 */
package me.zang.android.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class PaymentsUsageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.activity.PaymentsUsageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.viewPager = (me.zang.android.view.widget.LockableViewPager) (view);
    view = finder.findRequiredView(source, R.id.tab01, "method 'onTabsClicked'");
    view.setOnClickListener(new PaymentsTabClickListener(target));
    view = finder.findRequiredView(source, R.id.tab02, "method 'onTabsClicked'");
    view.setOnClickListener(new UsageTabClickListener(target));
    target.tabs = butterknife.ButterKnife.Finder.arrayOf(view = finder.findRequiredView(source, R.id.tab01, "mTabs"), view = finder.findRequiredView(source, R.id.tab02, "mTabs"));

  }

  public static void reset(me.zang.android.view.activity.PaymentsUsageActivity target) {
    target.viewPager = null;
    target.tabs = null;
  }

  /**
   * Forwards clicks on tab01 to the activity. The DebouncingOnClickListener base calls doClick and
   * filters out rapid repeated clicks.
   */
  static final class PaymentsTabClickListener extends DebouncingOnClickListener {
    final PaymentsUsageActivity activity;

    PaymentsTabClickListener(PaymentsUsageActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onTabsClicked(view);
    }
  }

  /**
   * Does the same forwarding for tab02. onTabsClicked tells the two tabs apart by view id, not by
   * which listener fired.
   */
  static final class UsageTabClickListener extends DebouncingOnClickListener {
    final PaymentsUsageActivity activity;

    UsageTabClickListener(PaymentsUsageActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onTabsClicked(view);
    }
  }
}
