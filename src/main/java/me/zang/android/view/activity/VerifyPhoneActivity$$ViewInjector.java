package me.zang.android.view.activity;

import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class VerifyPhoneActivity$$ViewInjector {
  /**
   * Binds the code field and container and wires the continue, edit-number and resend taps. Each
   * listener holds the activity.
   */
  public static void inject(ButterKnife.Finder finder, final VerifyPhoneActivity target, Object source) {
    target.verificationContainer = (RelativeLayout) finder.findRequiredView(source, R.id.verificationContainerLayout, "field 'mRelativeLayout'");
    target.codeEditText = (EditText) finder.findRequiredView(source, R.id.editTextCode, "field 'mEditTextCode'");
    finder.findRequiredView(source, R.id.continueButton, "method 'onContinueClick'").setOnClickListener(
      new VerifyPhoneActivity$$ViewInjector$1(target));
    finder.findRequiredView(source, R.id.textViewEditNumber, "method 'editNumber'").setOnClickListener(
      new VerifyPhoneActivity$$ViewInjector$2(target));
    finder.findRequiredView(source, R.id.textViewResendCode, "method 'resendCode'").setOnClickListener(
      new VerifyPhoneActivity$$ViewInjector$3(target));
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(VerifyPhoneActivity target) {
    target.verificationContainer = null;
    target.codeEditText = null;
  }
}
