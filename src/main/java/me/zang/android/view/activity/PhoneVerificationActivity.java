/*
 * Collects a phone number and its country, asks the server for an SMS code and, when the server
 * agrees, hands the number on to VerifyPhoneActivity. The selected country lives in
 * phoneVerificationManager; onCreate, the country picker's result and onContinueClick all read and
 * write it, and updateCountryFields copies it to the two labels. Server refusals become a dialog
 * and other failures a crouton. The two child screens answer through onActivityResult under
 * distinct request codes.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.controller.PhoneVerificationManager;
import me.zang.android.model.entity.Country;
import me.zang.android.model.entity.number.PhoneNumber;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.GetSMSTokenResponse;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.util.PhoneNumberUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Phone-number entry: the number is checked, an SMS code is requested, and VerifyPhoneActivity
 * takes the code. Ends with RESULT_OK once the code is verified. With FORCE_STAY, back does not
 * leave before that.
 */
public class PhoneVerificationActivity extends BaseActivity {

    /**
     * Distinct codes let onActivityResult tell the country picker's answer apart from the
     * verification screen's.
     */
    private static final int REQUEST_COUNTRY = 1;
    private static final int REQUEST_VERIFY = 2;

    TextView countryNameTextView;
    TextView prefixTextView;
    EditText phoneNumberEditText;
    PhoneVerificationManager phoneVerificationManager;
    /**
     * Read once from the intent; when true it hides the home button and blocks back until the code
     * is verified.
     */
    private boolean forceStay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceStay = getIntent().getBooleanExtra("FORCE_STAY", false);
        showHomeButton(!forceStay);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_phone_verification));
        setContentView(R.layout.activity_phone_verification);
        setActionBarTitle(getString(R.string.verify_your_phone_number));
        countryNameTextView = (TextView) findViewById(R.id.textViewCountryName);
        prefixTextView = (TextView) findViewById(R.id.textViewPhonePrefix);
        phoneNumberEditText = (EditText) findViewById(R.id.editTextPhoneNumber);
        countryNameTextView.setOnClickListener(view -> startCountryPicker());
        prefixTextView.setOnClickListener(view -> startCountryPicker());
        findViewById(R.id.continueButton).setOnClickListener(view -> onContinueClick());
        phoneVerificationManager = PhoneVerificationManager.getInstance(this);

        // The extra's country first, then the user's or the detected one; with none the user picks.
        Country country = null;
        String iso2Name = getIntent().getStringExtra("countryIso2name");
        if (iso2Name != null) {
            // Upper-cased so that a lower-case code such as "gb" still finds its country.
            country = PhoneNumberUtils.getInstance(this).findCountryByIso2(iso2Name.toUpperCase());
        }
        if (country == null) {
            country = phoneVerificationManager.detectCountry();
        }
        phoneVerificationManager.setSelectedCountry(country);
        String phoneNumber = getIntent().getStringExtra("PhoneNumber");
        // An absent or empty number leaves the field blank.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            PhoneNumber pNumber = phoneVerificationManager.createPhoneNumber(phoneNumber, false);
            // Falls back to the raw text when the number yields no national form.
            phoneNumberEditText.setText(pNumber.national != null ? pNumber.national : phoneNumber);
        }
        updateCountryFields();
        // With neither the extra nor a detected country, the picker opens at once, since the
        // number's prefix comes from the country.
        if (phoneVerificationManager.getSelectedCountry() == null) {
            startCountryPicker();
        }
    }

    private void startCountryPicker() {
        startActivityForResult(new Intent(this, SelectCountryActivity.class), REQUEST_COUNTRY);
    }

    /**
     * Leaves the labels untouched when no country is selected.
     */
    final void updateCountryFields() {
        Country country = phoneVerificationManager.getSelectedCountry();
        if (country != null) {
            countryNameTextView.setText(country.getName());
            prefixTextView.setText("+" + country.getCode());
        }
    }

    /**
     * The typed number follows the country's prefix, as in AddExtensionActivity. It is checked
     * before any request.
     */
    public void onContinueClick() {
        // With no prefix yet, the picker opens instead of anything being sent.
        if (phoneVerificationManager.getSelectedCountry() == null) {
            startCountryPicker();
            return;
        }
        // The prefix label is joined to the trimmed input: "+1" and " 5551234567 " give
        // "+15551234567".
        String number = prefixTextView.getText().toString() + phoneNumberEditText.getText().toString().trim();
        final PhoneNumber pNumber = phoneVerificationManager.createPhoneNumber(number, false);
        updateCountryFields();
        String validationError = phoneVerificationManager.getValidationError(pNumber);
        if (validationError != null) {
            makeCrouton(validationError, Style.ALERT);
        } else if (!checkConnection()) {
            showLoadingProgress(true);
            // The server is given the E.164 form of the number.
            phoneVerificationManager.requestSmsToken(pNumber.e164)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetSMSTokenResponse>() {
                        // Nothing to do here, because every outcome is handled in onNext or
                        // onError.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoadingProgress(false);
                            // Only a RestError's own message reaches the user; any other failure
                            // shows the general error text.
                            makeCrouton(e instanceof RestError ? e.getMessage() : ErrorContract.GENERAL_ERROR, Style.ALERT);
                        }

                        @Override
                        public void onNext(GetSMSTokenResponse response) {
                            showLoadingProgress(false);
                            // A response without a reason means the code was sent.
                            if (response.reason == null) {
                                startVerifyPhone(pNumber);
                            } else {
                                showRefusal(response);
                            }
                        }
                    });
        }
    }

    private void startVerifyPhone(PhoneNumber pNumber) {
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("PhoneNumber", pNumber.e164);
        intent.putExtra("PhoneNumberInternational", pNumber.international);
        // Passes the caller's UPDATE_PROFILE choice through, or true when the caller gave none.
        intent.putExtra("UPDATE_PROFILE", getIntent().getBooleanExtra("UPDATE_PROFILE", true));
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    /**
     * The two time limits come with next_expected_try; other reasons get the general error.
     */
    private void showRefusal(GetSMSTokenResponse response) {
        GetSMSTokenResponse.NextExpectedTry next = response.next_expected_try;
        String message = ErrorContract.GENERAL_ERROR;
        if ("quota_time_limit_reached".equals(response.reason)) {
            message = getString(R.string.too_many_attempts_you_may_try_again_in)
                    + phoneVerificationManager.formatDuration(next.day, next.hour, next.minute, next.second);
        } else if ("quota_max_try_in_month_limit_reached".equals(response.reason)) {
            message = getString(R.string.too_many_guesses) + " "
                    + phoneVerificationManager.formatDuration(next.day, next.hour, next.minute, next.second);
        } else if ("quota_using_different_phones_limit_reached".equals(response.reason)) {
            // The phone-count limit carries no waiting time, so only its fixed text is shown.
            message = getString(R.string.too_many_phone_numbers);
        }
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous country in place, and a cancelled verification
        // leaves this screen as it was.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK) {
            // Rebuilt from the three extras that SelectCountryActivity puts under the
            // Country.FIELD_ keys.
            Country country = new Country();
            country.setName(data.getStringExtra(Country.FIELD_NAME));
            country.setIso2Name(data.getStringExtra(Country.FIELD_ISO_2_NAME));
            country.setCode(data.getStringExtra(Country.FIELD_CODE));
            phoneVerificationManager.setSelectedCountry(country);
            updateCountryFields();
        } else if (requestCode == REQUEST_VERIFY && resultCode == RESULT_OK) {
            // Passes the verified state up to this screen's caller.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_VERIFY && resultCode == 11) {
            // VerifyPhoneActivity's "edit the number": back to the number entry
            phoneNumberEditText.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed and only a reminder is shown.
        if (forceStay) {
            makeCrouton(getString(R.string.please_verify_your_phone_number), Style.INFO);
        } else {
            super.onBackPressed();
        }
    }
}
