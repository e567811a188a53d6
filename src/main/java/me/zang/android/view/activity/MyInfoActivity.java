/*
 * Shows the signed-in user's name, email and phone, and lets the user change the name, open phone
 * verification, or change the password. onResume loads the cached user into the shared user field,
 * fills the views, then refreshes from the network and refills them when a newer user arrives. The
 * name dialog collects a new name that saveProfile splits into first and last name and sends
 * through AccountManager. The password dialog validates three inputs and posts a
 * ChangePasswordRequest through AccountService. Results of both network flows are handled on the
 * main thread.
 */
package me.zang.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.i18n.phonenumbers.NumberParseException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.ZangApp;
import me.zang.android.controller.AccountManager;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.User;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.rest.model.entity.ChangePasswordRequest;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.PhoneNumberUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInfoActivity extends BaseActivity {

    /**
     * Bound from ButterKnife.inject in onCreate, so these three are null before that call.
     */
    TextView mNameTextView;

    TextView mEmailTextView;

    TextView mPhoneTextView;

    /**
     * Kept so submitPasswordChange can read its custom view and the success path can dismiss it
     * later.
     */
    MaterialDialog changePasswordDialog;

    /**
     * Set by submitPasswordChange; showMessage places its crouton inside this view, so that method
     * must run first.
     */
    private View passwordDialogView;

    /**
     * Shared user state: set in onResume from the cache, then replaced by the refresh and by a
     * successful save. The click handlers read it and assume onResume has already run.
     */
    User user;

    /**
     * Copied from the user in updateViews and sent back unchanged by saveProfile, so a name change
     * keeps the current phone number.
     */
    private String phoneNumber;

    /**
     * Holds the displayed full name while the name dialog is open. Confirming compares against it,
     * then overwrites it with the new name, which saveProfile splits.
     */
    private String fullName;

    /**
     * Dismissed by the save success handler, so saveProfile expects this dialog to have been
     * shown.
     */
    MaterialDialog changeNameDialog;

    /**
     * A new progress dialog is built for each password submit, and hiding dismisses the latest
     * one.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_profile_my_info));
        setContentView(R.layout.activity_my_info);
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the cached user first keeps the screen filled while the refresh runs or when
        // there is no network.
        user = UserProvider.getInstance(this).loadUser();
        updateViews();
        fetchUser();
    }

    private void fetchUser() {
        // Offline, the cached values stay on screen and no request is made.
        if (!ConnectionManager.isNetworkAvailable(this)) {
            return;
        }

        AccountManager.getInstance(this).refreshUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }
                    // Refresh errors are ignored, leaving the cached user displayed.
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(Object o) {
                        onUserLoaded((User) o);
                    }
                    void onUserLoaded(User loadedUser) {
                        user = loadedUser;
                        updateViews();
                    }
                });
    }

    private String formatPhoneNumber(String phone) throws NumberParseException {
        return PhoneNumberUtils.getInstance(this).formatInternationalDefault(phone);
    }

    final void updateViews() {
        // Name and last name are joined with one space, e.g. "Ana" and "Lopez" show as "Ana
        // Lopez".
        mNameTextView.setText(user.getName() + " " + user.getLastName());
        mEmailTextView.setText(user.getEmail());
        phoneNumber = user.getPhoneNumber();
        String phoneStr = phoneNumber;
        try {
            // The raw number is the fallback: it is shown as is when null or when parsing throws.
            if (phoneNumber != null) {
                phoneStr = formatPhoneNumber(phoneNumber);
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        mPhoneTextView.setText(phoneStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates: the phone verification result (request 11) is not read here, and the
        // next onResume reloads the user from the cache.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onNameClicked() {
        // A one-element array lets the lambdas store the latest valid input, since lambdas can
        // only capture effectively final locals.
        final String[] nameHolder = {""};
        fullName = user.getName() + " " + user.getLastName();
        final String hint = getString(R.string.name);
        // alwaysCallInputCallback makes onNameInputChanged run as the text changes, not only on
        // confirm.
        changeNameDialog = new MaterialDialog.Builder(this)
                .title(R.string.change_name)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .showListener(this::onNameDialogShown)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .alwaysCallInputCallback()
                .input(hint, fullName, false, (dialog, sequence) -> onNameInputChanged(nameHolder, dialog, sequence))
                .onPositive((dialog, which) -> onNameDialogConfirmed(nameHolder, dialog, which))
                .show();
    }

    private void onNameDialogShown(DialogInterface dialogInterface) {
        sendScreenName(getString(R.string.google_analytics_screen_name_profile_my_info_name));
    }

    /**
     * Blank or whitespace-only input disables OK and keeps the previously stored value. Otherwise
     * the trimmed text is stored, e.g. "  Ana Lopez " becomes "Ana Lopez". Each call also caps the
     * field at 50 characters.
     */
    static void onNameInputChanged(String[] nameHolder, MaterialDialog dialog, CharSequence input) {
        if (input.toString().trim().equals("")) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        }
        else {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            nameHolder[0] = input.toString().trim();
        }

        EditText editText = dialog.getInputEditText();

        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    private void onNameDialogConfirmed(String[] nameHolder, MaterialDialog dialog, DialogAction which) {
        String newName = nameHolder[0].trim();
        // An unchanged name skips the network save entirely.
        if (!newName.equals(fullName)) {
            fullName = newName;
            saveProfile();
        }

    }

    public void onPhoneContainerClick() {
        Intent intent = new Intent(this, PhoneVerificationActivity.class);
        intent.putExtra("PhoneNumber", user.getPhoneNumber());
        // The verification screen gets the current user's number and the FORCE_STAY flag, and the
        // launch uses request code 11.
        intent.putExtra("FORCE_STAY", false);
        startActivityForResult(intent, 11);
    }

    public void onChangePassClicked() {
        // With autoDismiss off, OK keeps the dialog open so validation and server errors show
        // inside it. Cancel therefore dismisses it explicitly.
        changePasswordDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.change_password_layout, true)
                .title(R.string.change_password)
                .positiveText(getString(R.string.save))
                .negativeText(R.string.cancel)
                .cancelable(false)
                .backgroundColor(Color.WHITE)
                .autoDismiss(false)
                .showListener(this::onChangePasswordDialogShown)
                .callback(new MaterialDialog.ButtonCallback() {@Override
                public void onPositive(MaterialDialog dialog) {
                    submitPasswordChange();
                }@Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    dialog.dismiss();
                }})
                .show();
    }

    private void onChangePasswordDialogShown(DialogInterface dialogInterface) {
        sendScreenName(getString(R.string.google_analytics_screen_name_profile_my_info_change_password));
    }

    /**
     * Reads the three fields and stops at the first validation error or when offline; otherwise it
     * sends the change. Every path returns false.
     */
    final boolean submitPasswordChange() {
        // Stored in the field so showMessage can find the crouton container inside this dialog.
        passwordDialogView = changePasswordDialog.getCustomView();
        final EditText currentPasswordView = (EditText) passwordDialogView.findViewById(R.id.currentPasswordEditText);
        final EditText newPasswordView = (EditText) passwordDialogView.findViewById(R.id.newPasswordEditText);
        final EditText repeatPasswordView = (EditText) passwordDialogView.findViewById(R.id.repeatPasswordEditText);

        final String currentPassword = currentPasswordView.getText().toString();
        final String newPassword = newPasswordView.getText().toString();
        final String confirmationPassword = repeatPasswordView.getText().toString();

        String error = validatePasswords(currentPassword, newPassword, confirmationPassword);
        // An empty string from validatePasswords means every check passed.
        if (!error.equals("")) {
            showMessage(error, Style.ALERT);
            return false;
        }
        else if (!ConnectionManager.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_internet_connection), Style.ALERT);
            return false;
        }
        else {
            final ChangePasswordRequest request = new ChangePasswordRequest();
            request.oldPassword = currentPassword;
            request.newPassword = newPassword;

            // The progress dialog is hidden again in both onError and onNext.
            setPasswordProgressVisible(true);

            ZangApp.getRestClient()
                    .create(AccountService.class)
                    .changePassword(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable error) {
                            setPasswordProgressVisible(false);
                            String message = getString(R.string.sorry_something_went_wrong);
                            if (error instanceof RestError) {
                                RestError restError = (RestError) error;
                                // Status 400 is shown as a wrong current password; any other
                                // failure gets the generic message.
                                if (restError.getStatus() == 400) {
                                    message = getString(R.string.wrong_password_try_again);
                                }
                            }
                            showMessage(message, Style.ALERT);
                        }
                        @Override
                        public void onNext(Object o) {
                            showMessage(getString(R.string.password_changed_successfully),
                                    Style.CONFIRM);
                            setPasswordProgressVisible(false);
                            // The dialog closes 2000 ms later, so the success crouton, which is
                            // drawn inside it, stays visible first.
                            new Handler().postDelayed(() -> dismissPasswordDialog(), 2000);
                        }

                        void dismissPasswordDialog() {
                            changePasswordDialog.dismiss();
                        }
                    });
        }
        return false;
    }

    private void setPasswordProgressVisible(boolean visible) {
        // Each call with true builds a new dialog and drops the reference to any earlier one.
        if (visible) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(getString(R.string.changing_password))
                    .content(getString(R.string.just_a_moment))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
        else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in order and the first failure's message is returned. For example, current "abc"
     * gives the six-character message before the new password is examined. Only when all pass,
     * including new equal to confirmation and different from current, is "" returned.
     */
    private String validatePasswords(String currentPassword, String newPassword, String confirmationPassword) {
        return
                currentPassword.equals("") ?
                        getString(R.string.please_enter_your_current_password) :
                        currentPassword.length() < 6 ?
                                getString(R.string.the_password_must_be_at_least_six_characters) :
                                newPassword.equals("") ?
                                        getString(R.string.please_enter_your_new_password) :
                                        newPassword.length() < 6 ?
                                                getString(R.string.the_password_must_be_at_least_six_characters) :
                                                confirmationPassword.equals("") ?
                                                        getString(R.string.please_re_enter_your_new_password) :
                                                        confirmationPassword.length() < 6 ?
                                                                getString(R.string.the_password_must_be_at_least_six_characters) :
                                                                !newPassword.equals(confirmationPassword) ?
                                                                        getString(R.string.your_password_and_confirmation_password_do_not_match) :
                                                                        currentPassword.equals(newPassword) ?
                                                                                getString(R.string.your_password_and_new_password_are_same) :
                                                                                "";
    }

    public void showMessage(String message, Style style) {
        // Clearing first keeps only one crouton on screen, drawn in the password dialog's root
        // layout rather than the activity's.
        Crouton.clearCroutonsForActivity(this);
        Crouton.makeText(this, message, style,
                (ViewGroup) passwordDialogView.findViewById(R.id.changePasswordRootLayout)).show();
    }

    public void saveProfile() {
        // Offline, nothing is sent, but fullName already holds the new name.
        if (!ConnectionManager.isNetworkAvailable(this)) {
            makeCrouton(getString(R.string.no_internet_connection), Style.ALERT);
            return;
        }

        User userObject = new User();
        // first word is the name, the rest becomes the last name
        String[] names = fullName.trim().split(" ");
        // "Ana Maria Lopez" gives name "Ana" and last name "Maria Lopez"; the loop adds a trailing
        // space that trim removes. A single word such as "Cher" leaves the last name empty.
        userObject.setName(names[0]);
        String lastNames = "";
        for (int i = 1; i < names.length; i++) {
            lastNames += names[i] + " ";
        }
        userObject.setLastName(lastNames.trim());
        // Email and profile image are carried over, taken from the displayed text and the current
        // user.
        userObject.setEmail(mEmailTextView.getText().toString());
        userObject.setProfileImage(user.getProfileImage());
        userObject.setPhoneNumber(phoneNumber);

        showLoadingProgress(true);
        AccountManager.getInstance(this).updateUser(userObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // The loading progress is hidden on both outcomes.
                        showLoadingProgress(false);
                        makeCrouton(ErrorContract.GENERAL_ERROR, Style.ALERT);
                    }
                    @Override
                    public void onNext(Object o) {
                        onUserSaved((User) o);
                    }
                    void onUserSaved(User savedUser) {
                        // The user returned by the server replaces the shared one, so updateViews
                        // shows what was saved, not what was typed.
                        user = savedUser;
                        showLoadingProgress(false);
                        changeNameDialog.dismiss();
                        updateViews();
                    }
                });
    }
}
