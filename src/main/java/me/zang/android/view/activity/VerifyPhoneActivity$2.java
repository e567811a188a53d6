package me.zang.android.view.activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.GetSMSTokenResponse;

import rx.Observer;

/**
 * Handles a new-code request. A null reason counts as success: it says so and the screen stays
 * open, so only a verified code returns RESULT_OK.
 */
class VerifyPhoneActivity$2 implements Observer {
    final VerifyPhoneActivity activity;

    VerifyPhoneActivity$2(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.showLoadingProgress(false);
                            activity.makeCrouton(ErrorContract.GENERAL_ERROR, Style.ALERT);
                        }

                        @Override
                        public void onNext(Object t) {
                            handleTokenResponse((GetSMSTokenResponse) t);
                        }

    public void handleTokenResponse(GetSMSTokenResponse response) {
        activity.showLoadingProgress(false);

        if (response.reason == null) {
            activity.makeCrouton(activity.getString(R.string.a_new_code_was_sent), Style.CONFIRM);
        } else {
            String responseReason = response.reason;
            // next_expected_try is read only for the two time-limit reasons, which expect it to be
            // non-null.
            GetSMSTokenResponse.NextExpectedTry nextExpectedTry = response.next_expected_try;
            if ("quota_time_limit_reached".equals(response.reason)) {
                // The wait time follows the text with no separator, unlike the monthly limit
                // below, which adds a space.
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

            // Every refusal ends in a dialog, and the screen stays open.
            activity.showErrorDialog(responseReason);
        }

    }
}
