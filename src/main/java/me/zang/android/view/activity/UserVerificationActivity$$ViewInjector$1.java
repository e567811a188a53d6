package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap handler for the local number container. The base class drops rapid repeat taps.
 */
final class UserVerificationActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final UserVerificationActivity activity;

  UserVerificationActivity$$ViewInjector$1(UserVerificationActivity activity) {
    super();
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.startPhoneVerification();
  }
}
