package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Edit-number handler. It ends this screen with result code 11 for the caller.
 */
final class VerifyPhoneActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final VerifyPhoneActivity activity;

  VerifyPhoneActivity$$ViewInjector$2(VerifyPhoneActivity activity) {
    super();
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.editNumber();
  }
}
