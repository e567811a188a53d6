package me.zang.android.view.activity;

import android.app.Activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.RestError;

import retrofit.client.Response;

import rx.Observer;

/**
 * Handles the code check. Success ends the screen with RESULT_OK; failure clears the code field
 * and shows a crouton.
 */
class VerifyPhoneActivity$1 implements Observer {
    final VerifyPhoneActivity activity;

    VerifyPhoneActivity$1(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.showLoadingProgress(false);
                            // Clear the field so the next attempt starts from an empty code.
                            activity.codeEditText.setText("");
                            // Only non-RestError failures show the general error. A RestError
                            // reason that matches none of the cases below is shown exactly as the
                            // server sent it.
                            String errorMessage = ErrorContract.GENERAL_ERROR;
                            if (e instanceof RestError) {
                                errorMessage = ((RestError) e).getReason();
                                if ("invalid_token".equals(errorMessage))
                                    errorMessage = activity.getString(R.string.invalid_token);
                                else if ("quota_maximum_number_of_tries_reached"
                                        .equals(errorMessage))
                                    errorMessage = activity.getString(R.string.code_expired);
                                else if ("zang_phone".equals(errorMessage)) {
                                    // The app's display name is inserted into this message.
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
     * The response body is not read; any emitted value counts as a verified code.
     */
    public void handleVerified(Response response) {
        activity.showLoadingProgress(false);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }
}
