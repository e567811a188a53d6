/*
 * Checks an SMS code the user types in, and lets them request a new code or go back to change the
 * number. verifyCode and requestNewCode check input and connectivity first, then show progress and
 * subscribe an observer, on the main thread, to a PhoneVerificationManager request.
 * VerifyCodeObserver and NewCodeObserver hide the progress and turn server reason strings into
 * localized messages. A verified code closes the screen with RESULT_OK, editing the number closes
 * it with result 11, and a resend keeps it open.
 */
package me.zang.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.controller.PhoneVerificationManager;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.GetSMSTokenResponse;
import me.zang.android.rest.model.entity.RestError;

import retrofit.client.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class VerifyPhoneActivity extends BaseActivity {

    RelativeLayout verificationContainer;
    EditText codeEditText;
    PhoneVerificationManager phoneVerificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showHomeButton(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_phone_verification));
        this.setContentView(R.layout.activity_verify_phone);
        ButterKnife.inject(this);
        // One manager serves both requests: verifyCode sends the typed code through it, and
        // requestNewCode takes the normalized number from it.
        this.phoneVerificationManager = PhoneVerificationManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown. The action bar title becomes the international number
        // only when that extra is present and non-empty.
        if (this.getIntent() != null) {
            this.getIntent().getStringExtra("PhoneNumber");
            String internationalNumber = this.getIntent().getStringExtra("PhoneNumberInternational");
            if (internationalNumber != null && !internationalNumber.equals(""))
                this.setActionBarTitle(internationalNumber);
        }
        return true;
    }

    public void onContinueClick() {
        this.verifyCode();
    }

    private void verifyCode() {
        // Trimming makes a code of only spaces count as empty, so it gets the prompt and no
        // request is sent.
        String code = this.codeEditText.getText().toString().trim();
        // The empty check runs before the connectivity check, so an empty code shows the prompt
        // even when offline.
        if (code.equals(""))
            this.makeCrouton(this.getString(R.string.please_enter_the_code), Style.INFO);
        else if (!ConnectionManager.isConnected(VerifyPhoneActivity.this))
            this.makeCrouton(getString(R.string.no_internet_connection), Style.ALERT);
        else {
            this.showLoadingProgress(true);
            // When the extra is missing, this defaults to true and is passed on to the
            // verification request.
            final boolean shouldUpdate = getIntent().getBooleanExtra("UPDATE_PROFILE", true);
            phoneVerificationManager.requestCode(code, shouldUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VerifyCodeObserver(this));

        }
    }

    public void editNumber() {
        // Custom result code 11 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell an edit-number exit apart from the others; no data intent is attached.
        setResult(11);
        finish();
    }

    public void resendCode() {
        requestNewCode();
    }

    private void requestNewCode() {
        // Offline, only an alert appears; progress is never shown, so there is nothing to hide.
        if (!ConnectionManager.isConnected(VerifyPhoneActivity.this))
            this.makeCrouton(this.getString(R.string.no_internet_connection), Style.ALERT);
        else {
            this.showLoadingProgress(true);
            // The new code goes to the manager's normalized number, not to anything typed on this
            // screen.
            this.phoneVerificationManager
                    .requestSmsToken(this.phoneVerificationManager.getNormalizedNumber())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NewCodeObserver(this));
        }
    }

    /**
     * Resend failures use this dialog, which the user must dismiss, while code-verification errors
     * use a crouton.
     */
    void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Handles the result of checking the code on the main thread.
     */
    static class VerifyCodeObserver implements Observer {
        final VerifyPhoneActivity activity;

        VerifyCodeObserver(VerifyPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
            // Any failure clears the typed code so the user enters it again.
            activity.codeEditText.setText("");
            // Failures that are not a RestError keep this general message. A RestError with a
            // reason not listed below shows that raw reason string.
            String errorMessage = ErrorContract.GENERAL_ERROR;
            if (e instanceof RestError) {
                errorMessage = ((RestError) e).getReason();
                if ("invalid_token".equals(errorMessage))
                    errorMessage = activity.getString(R.string.invalid_token);
                else if ("quota_maximum_number_of_tries_reached"
                        .equals(errorMessage))
                    errorMessage = activity.getString(R.string.code_expired);
                else if ("zang_phone".equals(errorMessage)) {
                    // The display-name string is passed in as the format argument of the message.
                    errorMessage = activity.getString(R.string.you_can_not_use_app_number, activity.getString(R.string.app_display_name_vowel));
                } else if ("duplicated_phone".equals(errorMessage)) {
                    errorMessage = activity.getString(R.string.phone_number_is_already_verified_with_another_user);
                } else if ("fake_phone".equals(errorMessage)) {
                    errorMessage = activity.getString(R.string.Please_use_a_valid_phone_number_to_verify_your_account);
                }
            }
            activity.makeCrouton(errorMessage, Style.ALERT);
        }

        @Override
        public void onNext(Object t) {
            handleVerified((Response) t);
        }

        /**
         * Any emitted response counts as a verified code: progress is hidden and the screen closes
         * with RESULT_OK.
         */
        public void handleVerified(Response response) {
            activity.showLoadingProgress(false);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();

        }
    }

    /**
     * Handles a new-code request. A null reason counts as success: it says so and the screen stays
     * open, so only a verified code returns RESULT_OK.
     */
    static class NewCodeObserver implements Observer {
        final VerifyPhoneActivity activity;

        NewCodeObserver(VerifyPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
            // Every failure gets the same general message, even though VerifyCodeObserver reads
            // the reason from a RestError.
            activity.makeCrouton(ErrorContract.GENERAL_ERROR, Style.ALERT);
        }

        @Override
        public void onNext(Object t) {
            handleTokenResponse((GetSMSTokenResponse) t);
        }

        public void handleTokenResponse(GetSMSTokenResponse response) {
            activity.showLoadingProgress(false);

            // A null reason is the success case and shows a confirmation crouton.
            if (response.reason == null) {
                activity.makeCrouton(activity.getString(R.string.a_new_code_was_sent), Style.CONFIRM);
            } else {
                // Starts as the raw server reason, which only the different-phones branch keeps;
                // any reason not listed ends up as the general error.
                String responseReason = response.reason;
                GetSMSTokenResponse.NextExpectedTry nextExpectedTry = response.next_expected_try;
                // This branch and the monthly-limit branch read every field of next_expected_try,
                // so responses with those reasons must include it.
                if ("quota_time_limit_reached".equals(response.reason)) {
                    // The formatted duration follows the string directly here, while the
                    // monthly-limit branch puts a space between them.
                    responseReason = activity.getString(R.string.too_many_attempts_you_may_try_again_in) + activity.phoneVerificationManager.formatDuration(
                            nextExpectedTry.day,
                            nextExpectedTry.hour,
                            nextExpectedTry.minute,
                            nextExpectedTry.second);
                } else if ("quota_using_different_phones_limit_reached".equals(response.reason)) {
                    // the server's reason is shown as it is
                } else if ("quota_max_try_in_month_limit_reached".equals(response.reason))
                    responseReason = activity.getString(R.string.too_many_guesses) + " " + activity.phoneVerificationManager
                            .formatDuration(nextExpectedTry.day,
                                    nextExpectedTry.hour,
                                    nextExpectedTry.minute,
                                    nextExpectedTry.second);
                else if ("invalid_token".equals(response.reason))
                    responseReason = activity.getString(R.string.invalid_token);
                else if ("quota_maximum_number_of_tries_reached".equals(response.reason))
                    responseReason = activity.getString(R.string.code_expired);
                else responseReason = ErrorContract.GENERAL_ERROR;

                // A failed resend keeps the screen open and shows the chosen text in a dialog.
                activity.showErrorDialog(responseReason);
            }

        }
    }
}
