package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for tab01 that forwards to onTabsClicked. The debouncing base filters rapid
 * repeat clicks.
 */
final class PaymentsUsageActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final PaymentsUsageActivity activity;

    PaymentsUsageActivity$$ViewInjector$1(PaymentsUsageActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onTabsClicked(view);
    }
  }
