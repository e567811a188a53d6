/*
 * Drives sign-in from one screen. The tour pager sits behind a form that AuthFragment callbacks
 * open in log-in or sign-up mode, and the signUp flag decides what onSubmit does. Sign-up passes
 * through the terms page first; that page's RESULT_OK creates the account, which then logs in with
 * the same fields. Google sign-in comes back through onActivityResult with result codes that
 * finish the screen, ask for phone verification, prefill the sign-up form or show a forced-update
 * dialog.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.ZangApp;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.MediaManager;
import me.zang.android.model.entity.User;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.service.AccountService;
import me.zang.android.view.adapter.TourPagerAdapter;
import me.zang.android.view.fragment.AuthFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The tour, then signing in: log in, sign up (after the terms are accepted) or Google sign-in.
 * RESULT_OK once signed in; back returns RESULT_CANCELED, which ends the app at LauncherActivity.
 */
public class AuthActivity extends BaseActivity implements AuthFragment.OnFragmentInteractionListener {
    static final int REQUEST_TERMS = 1;
    static final int REQUEST_GOOGLE_SIGN_IN = 2;
    static final int REQUEST_PHONE_VERIFICATION = 3;

    private View formContainer;
    private TextView formTitle;
    private EditText nameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * Set by showForm. It decides whether onSubmit requires the name fields and whether it goes to
     * the terms page or straight to login.
     */
    private boolean signUp;
    /**
     * Set only by a Google sign-in result with code 123. When non-null, login uploads this picture
     * after it succeeds.
     */
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tourViewPager);
        viewPager.setAdapter(new TourPagerAdapter(this, getSupportFragmentManager()));
        formContainer = findViewById(R.id.authFormContainer);
        formTitle = (TextView) findViewById(R.id.authFormTitle);
        nameEdit = (EditText) findViewById(R.id.nameEditText);
        lastNameEdit = (EditText) findViewById(R.id.lastNameEditText);
        emailEdit = (EditText) findViewById(R.id.emailEditText);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        ((Button) findViewById(R.id.authSubmitButton)).setOnClickListener(v -> onSubmit());
        // A caller can open this screen with a forced-update notice; showForceUpdate reads its
        // link and message from the "bundle" extra.
        if (getIntent().getBooleanExtra("forceUpdate", false)) {
            showForceUpdate(getIntent().getBundleExtra("bundle"));
        }
    }

    @Override
    public void onLoginRequested() {
        showForm(false);
    }

    @Override
    public void onSignUpRequested() {
        showForm(true);
    }

    @Override
    public void onGoogleSignInRequested() {
        startActivityForResult(new Intent(this, SignInWithGoogleActivity.class), REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * Log in shows only email and password, while sign up adds the two name fields. The typed
     * values are kept when switching modes.
     */
    private void showForm(boolean signUp) {
        this.signUp = signUp;
        formTitle.setText(signUp ? R.string.sign_up : R.string.log_in);
        nameEdit.setVisibility(signUp ? View.VISIBLE : View.GONE);
        lastNameEdit.setVisibility(signUp ? View.VISIBLE : View.GONE);
        formContainer.setVisibility(View.VISIBLE);
    }

    private static String text(EditText editText) {
        // Trimmed, so a field of only spaces counts as empty and the values sent carry no outer
        // blanks.
        return editText.getText().toString().trim();
    }

    private void onSubmit() {
        boolean empty = text(emailEdit).isEmpty() || text(passwordEdit).isEmpty();
        if (signUp) {
            empty |= text(nameEdit).isEmpty() || text(lastNameEdit).isEmpty();
        }
        if (empty) {
            makeCrouton(getString(R.string.please_fill_in_all_fields), Style.ALERT);
        } else if (signUp) {
            // Submitting sign-up opens the terms first. The account is created only when that page
            // returns RESULT_OK.
            Intent terms = new Intent(this, WebViewActivity.class);
            terms.putExtra(WebViewActivity.URL, getString(R.string.terms_of_service_url));
            terms.putExtra(WebViewActivity.PAGE_TITLE, getString(R.string.term_of_service));
            startActivityForResult(terms, REQUEST_TERMS);
        } else {
            login();
        }
    }

    private void login() {
        if (checkConnection()) {
            return;
        }
        showLoadingProgress(true);
        // On success the picture upload runs in the background while this screen finishes at once;
        // nothing waits for the upload.
        AccountManager.getInstance(this).login(text(emailEdit), text(passwordEdit)).subscribe(user -> {
            showLoadingProgress(false);
            if (picturePath != null) {
                uploadPicture();
            }
            setResult(RESULT_OK);
            finish();
        }, this::showError);
    }

    private void createAccount() {
        if (checkConnection()) {
            return;
        }
        User user = new User();
        user.setName(text(nameEdit));
        user.setLastName(text(lastNameEdit));
        user.setEmail(text(emailEdit));
        user.setPassword(text(passwordEdit));
        showLoadingProgress(true);
        // Uses a Retrofit callback rather than Rx. On success the same form values are used to log
        // in, so login's picture upload and RESULT_OK follow.
        ZangApp.getRestClient().create(AccountService.class).createAccount(user, new Callback<User>() {
            @Override
            public void success(User created, Response response) {
                login();
            }

            @Override
            public void failure(RetrofitError error) {
                // A RestError cause carries the server's message, which showError displays; any
                // other failure shows the generic text.
                showError(error.getCause() instanceof RestError ? error.getCause() : error);
            }
        });
    }

    /**
     * The Google profile's photo becomes the new account's picture.
     */
    private void uploadPicture() {
        // Uploads the file first, then passes the returned stored path to updateProfile. Failures
        // are only printed.
        MediaManager.getInstance(this).upload(picturePath)
                .flatMap(stored -> {
                    User user = new User();
                    user.setProfileImage(stored.mPath);
                    return AccountManager.getInstance(this).updateProfile(user);
                })
                .subscribe(user -> { }, Throwable::printStackTrace);
    }

    private void showError(Throwable error) {
        showLoadingProgress(false);
        // Also hides the loading overlay, so every failure path leaves the form usable again.
        makeCrouton(error instanceof RestError ? error.getMessage() : getString(R.string.sorry_something_went_wrong), Style.ALERT);
    }

    private void showForceUpdate(Bundle bundle) {
        // The link is optional; without it, the Update button opens nothing.
        final String link = bundle.getString("extra_force_update_link");
        new MaterialDialog.Builder(this)
                .content(bundle.getString("extra_force_update_message"))
                .positiveText(R.string.update)
                .onPositive((dialog, which) -> {
                    if (link != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order of checks matters. The terms result is tested first, and a phone-verification
        // result finishes with RESULT_OK whatever its code.
        if (requestCode == REQUEST_TERMS && resultCode == RESULT_OK) {
            createAccount();
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN && resultCode == RESULT_OK
                || requestCode == REQUEST_PHONE_VERIFICATION) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN && resultCode == 22) {
            // Result code 22 from the Google screen leads to phone verification with
            // UPDATE_PROFILE true and FORCE_STAY false.
            Intent verification = new Intent(this, PhoneVerificationActivity.class);
            verification.putExtra("FORCE_STAY", false);
            verification.putExtra("UPDATE_PROFILE", true);
            startActivityForResult(verification, REQUEST_PHONE_VERIFICATION);
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN && resultCode == 123) {
            showForm(true);
            // Prefers given_name and falls back to name when the result lacks given_name.
            nameEdit.setText(data.getStringExtra("given_name") != null ? data.getStringExtra("given_name") : data.getStringExtra("name"));
            lastNameEdit.setText(data.getStringExtra("family_name"));
            emailEdit.setText(data.getStringExtra("email"));
            // Kept so that login uploads it once the account has been created and signed in.
            picturePath = data.getStringExtra("picture");
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN && resultCode == 33) {
            // Result 33 carries the same update keys as the launch bundle, read here from the
            // result's extras.
            showForceUpdate(data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open form and returns to the tour; only a second press leaves the
        // screen.
        if (formContainer.getVisibility() == View.VISIBLE) {
            formContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
