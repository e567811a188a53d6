package me.zang.android.view.activity;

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

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen where the user enters the received code, asks for a new code, or goes back to edit the
 * number.
 */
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
        this.phoneVerificationManager = PhoneVerificationManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title becomes the international number only when that extra is present and
        // non-empty. Otherwise the default title stays.
        if (this.getIntent() != null) {
            this.getIntent().getStringExtra("PhoneNumber");
            String mPhoneNumberInt = this.getIntent().getStringExtra("PhoneNumberInternational");
            if (mPhoneNumberInt != null && !mPhoneNumberInt.equals(""))
                this.setActionBarTitle(mPhoneNumberInt);
        }
        return true;
    }

    public void onContinueClick() {
        this.verifyCode();
    }

    private void verifyCode() {
        String code = this.codeEditText.getText().toString().trim();
        // A code that is empty after trimming is rejected before the connectivity check and before
        // any request.
        if (code.equals(""))
            this.makeCrouton(this.getString(R.string.please_enter_the_code), Style.INFO);
        else if (!ConnectionManager.isConnected(VerifyPhoneActivity.this))
            this.makeCrouton(getString(R.string.no_internet_connection), Style.ALERT);
        else {
            this.showLoadingProgress(true);
            // A caller that omits UPDATE_PROFILE gets true here.
            final boolean shouldUpdate = getIntent().getBooleanExtra("UPDATE_PROFILE", true);
            phoneVerificationManager.requestCode(code, shouldUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VerifyPhoneActivity$1(this));

        }
    }

    public void editNumber() {
        // Result code 11 tells the caller that the user wants to change the number.
        setResult(11);
        finish();
    }

    public void resendCode() {
        requestNewCode();
    }

    private void requestNewCode() {
        if (!ConnectionManager.isConnected(VerifyPhoneActivity.this))
            this.makeCrouton(this.getString(R.string.no_internet_connection), Style.ALERT);
        else {
            this.showLoadingProgress(true);
            // The new code goes to the manager's normalized number.
            this.phoneVerificationManager
                    .requestSmsToken(this.phoneVerificationManager.getNormalizedNumber())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VerifyPhoneActivity$2(this));
        }
    }

    /**
     * Shows the message in a dialog; the resend flow uses it for server refusals.
     */
    void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }
}
