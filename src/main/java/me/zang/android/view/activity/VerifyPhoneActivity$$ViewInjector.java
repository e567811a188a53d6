/*
 * Binds the code-entry screen's input field and its container to the activity, and routes three
 * tappable views to its continue, edit-number and resend-code methods. inject fetches each
 * required view from the source and stores the two fields. It gives each clickable view its own
 * debouncing listener that holds the target. reset clears the two stored fields; the listeners
 * stay on their views.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class VerifyPhoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VerifyPhoneActivity target, Object source) {
    target.verificationContainer = (RelativeLayout) finder.findRequiredView(source, R.id.verificationContainerLayout, "field 'mRelativeLayout'");
    target.codeEditText = (EditText) finder.findRequiredView(source, R.id.editTextCode, "field 'mEditTextCode'");
    // The three clickable views are only given listeners and are not stored on the target, so
    // reset has nothing to clear for them.
    finder.findRequiredView(source, R.id.continueButton, "method 'onContinueClick'").setOnClickListener(
      new ContinueClickListener(target));
    finder.findRequiredView(source, R.id.textViewEditNumber, "method 'editNumber'").setOnClickListener(
      new EditNumberClickListener(target));
    finder.findRequiredView(source, R.id.textViewResendCode, "method 'resendCode'").setOnClickListener(
      new ResendCodeClickListener(target));
  }

  public static void reset(VerifyPhoneActivity target) {
    target.verificationContainer = null;
    target.codeEditText = null;
  }

  /**
   * All three listener classes share one shape, holding the activity and forwarding a debounced
   * tap to a single method; they differ only in which method doClick calls.
   */
  static final class ContinueClickListener extends DebouncingOnClickListener {
    final VerifyPhoneActivity activity;

    ContinueClickListener(VerifyPhoneActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onContinueClick();
    }
  }

  static final class EditNumberClickListener extends DebouncingOnClickListener {
    final VerifyPhoneActivity activity;

    EditNumberClickListener(VerifyPhoneActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.editNumber();
    }
  }

  static final class ResendCodeClickListener extends DebouncingOnClickListener {
    final VerifyPhoneActivity activity;

    ResendCodeClickListener(VerifyPhoneActivity activity) {
      super();
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.resendCode();
    }
  }
}
