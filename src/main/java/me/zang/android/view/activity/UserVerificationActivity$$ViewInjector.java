/*
 * Binds the verified-number container on the user verification screen to its activity and makes a
 * tap on it start phone verification. inject looks up the view, stores it on the target and
 * attaches a listener; reset clears only the stored field.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class UserVerificationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserVerificationActivity target, Object source) {
    View view;
    // findRequiredView fails with this description string when the layout lacks the view, so a
    // missing id stops injection here.
    view = finder.findRequiredView(source, R.id.VerifiedLocalNumberContainer, "field 'mVerifiedLocalNumberContainer' and method 'onClick'");
    target.verifiedLocalNumberContainer = (LinearLayout) view;
    view.setOnClickListener(new VerifiedNumberClickListener(target));
  }

  public static void reset(UserVerificationActivity target) {
    target.verifiedLocalNumberContainer = null;
  }

  /**
   * Keeps the activity so each accepted tap calls startPhoneVerification; the debouncing base
   * class drops repeat taps that come in too quickly.
   */
  static final class VerifiedNumberClickListener extends DebouncingOnClickListener {
    final UserVerificationActivity activity;

    VerifiedNumberClickListener(UserVerificationActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.startPhoneVerification();
    }
  }
}
