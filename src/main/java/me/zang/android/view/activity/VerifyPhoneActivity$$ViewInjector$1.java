package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Continue button handler. The base class drops rapid repeat taps.
 */
final class VerifyPhoneActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final VerifyPhoneActivity activity;

  VerifyPhoneActivity$$ViewInjector$1(VerifyPhoneActivity activity) {
    super();
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onContinueClick();
  }
}
