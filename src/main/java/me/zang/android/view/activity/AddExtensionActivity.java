/*
 * Lets the user pick and set up one extension for a phone number: call forwarding, fax or
 * voicemail email lists, or an announcement. It returns the choice to the caller through
 * setResult, using the state number as the result code. The starting view depends on the launch
 * intent: the option list, or one detail panel shown full-screen. setState drives everything: it
 * stores the state and runs updateView, which animates between the containers and relabels the
 * cancel button. The call-forward panel keeps callForwardNumber, phoneNumber and the text fields
 * in step through PhoneVerificationManager, the country picker and the contacts picker.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zang.android.controller.PhoneVerificationManager;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.Country;
import me.zang.android.model.entity.User;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.model.entity.number.PhoneNumber;
import me.zang.android.view.adapter.AddEmailAdapter;
import me.zang.android.view.util.UIUtils;

public class AddExtensionActivity extends BaseActivity {

    @InjectView(R.id.addExtensionContainer)
    LinearLayout addExtensionContainer;

    @InjectView(R.id.cancelButton)
    Button cancelButton;

    @InjectView(R.id.addCallForwardContainer)
    RelativeLayout addCallForwardContainer;

    @InjectView(R.id.editTextPhonePrefix)
    EditText prefixEditText;

    @InjectView(R.id.editTextPhoneNumber)
    EditText phoneNumberEditText;

    @InjectView(R.id.txt_country_name)
    TextView countryNameTextView;

    @InjectView(R.id.addFaxContainer)
    RelativeLayout addFaxContainer;

    @InjectView(R.id.listView)
    ListView emailListView;

    @InjectViews({R.id.callForwardButton, R.id.faxButton, R.id.announcementButton,
            R.id.voicemailButton})
    Button[] optionButtons;

    /**
     * Base animation length in milliseconds; slide-outs use half of it (200 ms) and bounce-ins the
     * full value.
     */
    int animationDuration = 400;
    /**
     * False until the option list has bounced in once; after that, returning to state 10 slides
     * the detail panels out instead.
     */
    private boolean introShown;
    /**
     * Raw number being edited, with or without country code; it is the input that
     * resolvePhoneNumber parses into phoneNumber.
     */
    String callForwardNumber;
    private NumberCapabilities numberCapabilities;
    private AddEmailAdapter emailAdapter;
    // 10: option list, 11: call forward, 12: fax emails, 13: announcement, 14: voicemail emails
    private int state = 10;
    /**
     * Latest parse of callForwardNumber, replaced on every resolvePhoneNumber call and read by
     * updateCountryFields and finishWithNumber.
     */
    private PhoneNumber phoneNumber;
    /**
     * Only setFullScreenMode sets this. When true, detail panels appear without the slide
     * transition, and cancel or back closes the activity instead of returning to the list.
     */
    private boolean fullScreen;
    private PhoneVerificationManager verificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenName(getString(R.string.google_analytics_screen_name_my_no_setting));
        setContentView(R.layout.activity_add_extension);
        ButterKnife.inject(this);
        // This local is only passed to the inherited setFullScreen; the fullScreen field is set
        // separately in setupEmailList.
        boolean fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        setFullScreen(fullScreen);
        // Must run before setupPhoneInput, because it fills callForwardNumber, which
        // setupPhoneInput resolves and formats straight away.
        setupEmailList();
        setupPhoneInput();
    }

    /**
     * Picks the starting state from intent extras, checked in order: a non-empty callForwardNumber
     * wins over faxEmails, and faxEmails wins over VoicemailEmails. It also seeds the email list
     * the adapter edits.
     */
    private void setupEmailList() {
        UserProvider provider = UserProvider.getInstance(this);
        User user = provider.loadUser();
        String userEmail = user.getEmail();
        List<String> emails = new ArrayList<>();
        callForwardNumber = getIntent().getStringExtra("callForwardNumber");
        String capabilitiesJSON = getIntent().getStringExtra("NumberCapabilities");
        if (capabilitiesJSON != null) {
            // Stays null when the extra is absent, and the option handlers then allow every
            // option.
            numberCapabilities = new Gson().fromJson(capabilitiesJSON, NumberCapabilities.class);
        }
        String[] faxEmails = getIntent().getStringArrayExtra("faxEmails");
        String[] voicemailEmails = getIntent().getStringArrayExtra("VoicemailEmails");
        if(callForwardNumber != null && !callForwardNumber.equals("")) {
            // Full-screen mode is set before setState so that updateView takes the direct-show
            // branch rather than sliding from the list.
            setFullScreenMode(true);
            setState(11);
        } else if (faxEmails != null) {
            Collections.addAll(emails, faxEmails);
            setFullScreenMode(true);
            setState(12);
        } else if(voicemailEmails != null) {
            Collections.addAll(emails, voicemailEmails);
            setFullScreenMode(true);
            setState(14);
        } else {
            // Default path: the list starts with the account email, and the call-forward number
            // starts as the account phone number.
            if (userEmail != null) {
                emails.add(userEmail);
            }
            callForwardNumber = user.getPhoneNumber();
            setState(10);
        }
        emailAdapter = new AddEmailAdapter(this, emails);
        emailListView.setAdapter(emailAdapter);
    }

    @OnClick(R.id.callForwardButton)
    public void onCallForwardClick() {
        // Each option handler follows this pattern: it is refused with a warning crouton only when
        // capabilities are known and the flag is false.
        if (numberCapabilities != null && !numberCapabilities.callforward) {
            makeCrouton(String.format(getString(R.string.this_number_does_not_support_extension), getString(R.string.call_forwarding)), createErrorStyle());
        } else {
            setState(11);
        }
    }

    @OnClick(R.id.faxButton)
    public void onFaxClick() {
        if (numberCapabilities != null && !numberCapabilities.fax) {
            makeCrouton(String.format(getString(R.string.this_number_does_not_support_extension), getString(R.string.fax)), createErrorStyle());
        } else {
            setState(12);
        }
    }

    @OnClick(R.id.announcementButton)
    public void onAnnouncementClick() {
        if (numberCapabilities != null && !numberCapabilities.announcement) {
            makeCrouton(String.format(getString(R.string.this_number_does_not_support_extension), getString(R.string.announcement)), createErrorStyle());
        } else {
            // Announcement has no panel; state 13 only updates the cancel label before the
            // activity returns result code 13 with no data.
            setState(13);
            setResult(13);
            finish();
        }
    }

    @OnClick(R.id.voicemailButton)
    public void onVoicemailClick() {
        if (numberCapabilities != null && !numberCapabilities.voicemail ) {
            makeCrouton(String.format(getString(R.string.this_number_does_not_support_extension), getString(R.string.voicemail)), createErrorStyle());
        } else {
            setState(14);
        }
    }

    /**
     * Style for the unsupported-option warnings; the constant is the crouton background colour
     * value.
     */
    public Style createErrorStyle() {
        return new Style.Builder().setBackgroundColorValue(0xB2FFCC3E).build();
    }

    @OnClick(R.id.confirmButton)
    public void onConfirmClick() {
        // Only the call-forward panel uses this button; in any other state the click does nothing.
        switch (state) {
            case 11:
                finishWithNumber();
                break;
        }
    }

    /**
     * Fax and voicemail share one panel and button; state tells them apart, so the result code is
     * 12 or 14 and the extra key matches the one read in setupEmailList.
     */
    @OnClick(R.id.confirmButtonFax)
    public void onConfirmFaxClick() {
        if (!emailAdapter.hasValidEmails()) {
            makeCrouton(getString(R.string.please_enter_a_valid_email), Style.ALERT);
        } else {
            List<String> filteredEmails = emailAdapter.getEmails();
            String[] emails = filteredEmails.toArray(new String[filteredEmails.size()]);
            Intent intent = new Intent();
            if (state == 12) intent.putExtra("faxEmails", emails);
            else if (state == 14) intent.putExtra("VoicemailEmails", emails);
            setResult(state, intent);
            finish();
        }
    }

    @OnClick(R.id.cancelButton)
    public void onCancelClick() {
        // The keyboard is hidden first because the call-forward panel may have it open when the
        // user goes back to the list.
        UIUtils.hideKeyboard(this);
        if (state == 10 || fullScreen) {
            finish();
        } else {
            setState(10);
        }
    }

    /**
     * The label matches what onCancelClick and onBackPressed will do: "cancel" when they close the
     * activity, "back" when they return to the list.
     */
    private void updateCancelButton() {
        if (state == 10 || fullScreen) {
            cancelButton.setText(getString(R.string.cancel));
        } else {
            cancelButton.setText(getString(R.string.back));
        }
    }

    private void setState(int state) {
        this.state = state;
        updateView();
    }

    private void updateView() {
        switch (state) {
            case 10:
                // The first entry into state 10 bounces the list in; later entries come from a
                // detail panel and slide it away.
                if (!introShown) {
                    showViewDelayed(addExtensionContainer);
                    introShown = true;
                } else {
                    slideOutRight();
                }
                break;
            case 11:
                if(fullScreen) {
                    addExtensionContainer.setVisibility(View.GONE);
                    addCallForwardContainer.setVisibility(View.VISIBLE);
                    showViewDelayed(addCallForwardContainer);
                } else {
                    slideOutToView(addCallForwardContainer);
                }
                break;
            // State 13 needs no view change, because onAnnouncementClick finishes immediately.
            case 13:
                break;
            case 12:
            case 14:
                if(fullScreen) {
                    addExtensionContainer.setVisibility(View.GONE);
                    addFaxContainer.setVisibility(View.VISIBLE);
                    showViewDelayed(addFaxContainer);
                } else {
                    slideOutToView(addFaxContainer);
                }
                break;
        }
        updateCancelButton();
    }

    /**
     * Waits 10 ms on the current thread's looper so the view is laid out before it bounces in over
     * 600 ms along with the cancel button.
     */
    private void showViewDelayed(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBounceIn(600, view);
            }
        }, 10);
    }

    private void animateBounceIn(int duration, View view) {
        YoYo.with(Techniques.BounceIn)
                .duration(duration)
                .playOn(view);

        YoYo.with(Techniques.BounceIn)
                .duration(duration)
                .playOn(cancelButton);
    }

    /**
     * Slides the list out left over 200 ms, then 220 ms later starts the target's bounce-in, so
     * the two animations do not overlap.
     */
    private void slideOutToView(final View view) {
        YoYo.with(Techniques.SlideOutLeft).duration(animationDuration / 2).playOn(addExtensionContainer);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBounceInRight(view, handler);
            }
        }, animationDuration / 2 + 20);
    }

    private void animateBounceInRight(final View view, Handler handler) {
        YoYo.with(Techniques.BounceInRight)
                .duration(animationDuration)
                .playOn(view);

        // The zero delay runs showOnly on the next message-loop pass, after the bounce animation
        // has started on the view.
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOnly(view);
                }
            }, 0);
    }

    private void showOnly(View view) {
        addExtensionContainer.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Both detail panels are slid out because either one may be visible; the list then bounces in
     * from the left after 220 ms.
     */
    private void slideOutRight() {
        YoYo.AnimationComposer animationComposer = YoYo.with(Techniques.SlideOutRight).duration(animationDuration / 2);
        animationComposer.playOn(addCallForwardContainer);
        animationComposer.playOn(addFaxContainer);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBounceInLeft(handler);
            }
        }, animationDuration / 2 + 20);
    }

    private void animateBounceInLeft(Handler handler) {
        YoYo.with(Techniques.BounceInLeft).duration(animationDuration).playOn(addExtensionContainer);
        // About 2 ms later the detail panels are set to GONE and the list to VISIBLE, so later
        // toggles start from a known layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainContainer();
            }
        }, 2);
    }

    final void showMainContainer() {
        addFaxContainer.setVisibility(View.GONE);
        addCallForwardContainer.setVisibility(View.GONE);
        addExtensionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from startCountryPicker and 2 from onViewContactsClick; any other
        // code only reaches super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the chosen country from the three extras the picker returns.
                Country country = new Country();
                country.setName(data.getStringExtra(Country.FIELD_NAME));
                country.setIso2Name(data.getStringExtra(Country.FIELD_ISO_2_NAME));
                country.setCode(data.getStringExtra(Country.FIELD_CODE));
                onCountrySelected(country);
            }
        } else if(requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };

                    // Reads the first row's NUMBER column of the picked contact. A null cursor or
                    // empty result throws, lands in the catch, and leaves callForwardNumber
                    // unchanged.
                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    cursor.moveToFirst();

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    cursor.close();
                    callForwardNumber = number;
                    // The contact number is resolved with countrySelected true; the typing and
                    // country-picker paths pass false.
                    resolvePhoneNumber(true);
                    updateCountryFields();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onCountrySelected(Country country) {
        verificationManager.setSelectedCountry(country);
        // Combines the new dialling code with the current text of the number field, for example
        // code 44 and text 20 give "+4420".
        callForwardNumber = "+" + verificationManager.getSelectedCountry().getCode() + phoneNumberEditText.getText().toString();
        resolvePhoneNumber(false);
        // Puts the chosen country back if resolving left the manager with no selected country.
        if (verificationManager.getSelectedCountry() == null) {
            verificationManager.setSelectedCountry(country);
        }
        updateCountryFields();
    }

    @Override
    public void onBackPressed() {
        // Same rule as onCancelClick, but without hiding the keyboard.
        if (state == 10 || fullScreen) {
            super.onBackPressed();
        } else {
            setState(10);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the window exit transition.
        this.overridePendingTransition(0, 0);
    }

    public void setupPhoneInput() {
        verificationManager = PhoneVerificationManager.getInstance(this);
        // This first resolve and format happen before the watcher is attached, so filling the
        // field here does not trigger it.
        resolvePhoneNumber(false);
        updateCountryFields();
        // The prefix field cannot take typing; tapping it opens the country picker through
        // onPrefixClick.
        prefixEditText.setFocusable(false);
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {

            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The lastText check skips callbacks where the text is unchanged, so repeated
                // notifications do not reformat the field.
                if (!charSequence.toString().equals(lastText)) {
                    // The watcher detaches itself because updateCountryFields calls setText on
                    // this same field, which would call back into it recursively.
                    phoneNumberEditText.removeTextChangedListener(this);
                    try {
                        lastText = charSequence.toString();
                        // The number is rebuilt as the shown prefix plus the typed text, for
                        // example "+1" and "555" give "+1555", then parsed and reformatted.
                        callForwardNumber = prefixEditText.getText().toString()+ lastText;
                        resolvePhoneNumber(false);
                        updateCountryFields();
                    } catch (Exception e) {
                    }
                    // Exceptions are swallowed above so that this re-attach always runs and later
                    // typing is still watched.
                    phoneNumberEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @OnClick(R.id.editTextPhonePrefix)
    public void onPrefixClick() {
        startCountryPicker();
    }

    @OnClick(R.id.country_row_layout)
    public void onCountryClick() {
        startCountryPicker();
    }

    @OnClick(R.id.viewContactContainer)
    public void onViewContactsClick() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                       ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 2);
    }

    private void startCountryPicker() {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * When called outside the watcher, the setText on the number field fires the watcher once,
     * which re-resolves from the prefix plus the formatted text. Any exception, such as no
     * selected country, is printed, and the fields set before it keep their new values.
     */
    final void updateCountryFields() {
        try {
            countryNameTextView.setText(verificationManager.getSelectedCountry().getName());
            String code = "+" + verificationManager.getSelectedCountry().getCode();
            prefixEditText.setText(code);
            String prefix = code;
            // Parsed values win over the defaults: the parsed prefix replaces the picked dialling
            // code, and the E.164 form replaces the raw input.
            if (phoneNumber.prefix != null) prefix = phoneNumber.prefix;
            String nationalNumber = callForwardNumber;
            if (phoneNumber.e164 != null) nationalNumber = phoneNumber.e164;
            String formatted = verificationManager.formatNumber(prefix, nationalNumber);
            phoneNumberEditText.setText(formatted);
            phoneNumberEditText.setSelection(formatted.length());
            // 15 is the E.164 digit limit, and the +1 makes up for the '+' in prefix: with "+44"
            // (length 3) the field allows 15 - 3 + 1 = 13 characters.
            int maxNationalNumberLength = 15 - prefix.length() + 1;
            phoneNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNationalNumberLength)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * countrySelected is passed to createPhoneNumber unchanged; only the contact-pick path passes
     * true.
     */
    final void resolvePhoneNumber(boolean countrySelected) {
        phoneNumber = verificationManager.createPhoneNumber(callForwardNumber, countrySelected);
    }

    private void finishWithNumber() {
        // A non-null message blocks finishing and is shown as an alert; otherwise the E.164 form
        // goes back under the same key setupEmailList reads.
        String error = verificationManager.getValidationError(phoneNumber);
        if(error != null) {
            makeCrouton(error, Style.ALERT);
        } else {
            Intent intent = new Intent();
            intent.putExtra("callForwardNumber", phoneNumber.e164);
            setResult(state, intent);
            finish();
        }
    }

    public void setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
