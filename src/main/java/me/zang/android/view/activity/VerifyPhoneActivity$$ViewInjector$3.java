package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Resend handler. It asks for a new SMS code after a connectivity check.
 */
final class VerifyPhoneActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final VerifyPhoneActivity activity;

  VerifyPhoneActivity$$ViewInjector$3(VerifyPhoneActivity activity) {
    super();
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.resendCode();
  }
}
