/*
 * Checks the typed feedback, builds a FeedbackRequest from the stored user's name, last name and
 * e-mail plus the category from the intent, and sends it on an I/O thread. Success shows a
 * thank-you message and closes the screen after a delay; failure shows an alert and keeps the text
 * for another try.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.ZangApp;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.User;
import me.zang.android.rest.model.entity.FeedbackRequest;
import me.zang.android.rest.service.AccountService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The feedback form for the "feedbackCategory" chosen on the profile. The text goes to the server
 * with the user's name and e-mail and the device details of ExtraInfo; the screen closes 2000 ms
 * after the thanks.
 */
public class SendFeedbackActivity extends BaseActivity {

    EditText feedbackEditText;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_profile_send_feedback));
        setContentView(R.layout.activity_send_feedback);
        category = getIntent().getStringExtra("feedbackCategory");
        setActionBarTitle(getString(R.string.send_feedback));
        ((TextView) findViewById(R.id.feedbackCategoryTextView)).setText(category);
        feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
        findViewById(R.id.sendFeedbackButton).setOnClickListener(view -> sendFeedback());
    }

    public void sendFeedback() {
        String text = feedbackEditText.getText().toString().trim();
        // Text made only of spaces counts as empty and sends nothing.
        if (text.isEmpty()) {
            makeCrouton(getString(R.string.please_write_your_feedback), Style.ALERT);
            return;
        }
        // A true result from checkConnection stops before any request is made.
        if (checkConnection()) {
            return;
        }
        // Expects a stored user, whose fields are copied into the request as they are.
        User user = UserProvider.getInstance(this).loadUser();
        FeedbackRequest request = new FeedbackRequest();
        request.name = user.getName();
        request.lastname = user.getLastName();
        request.email = user.getEmail();
        request.category = category;
        request.text = text;

        showLoadingProgress(true);
        // The call runs on an I/O thread, and both callbacks run on the main thread, where the
        // views can be touched.
        ZangApp.getRestClient().create(AccountService.class).sendFeedback(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFeedbackSent(), error -> {
                    // The loading indicator is cleared on both the success and the failure path.
                    showLoadingProgress(false);
                    makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                });
    }

    private void onFeedbackSent() {
        showLoadingProgress(false);
        makeCrouton(getString(R.string.thank_you_for_your_feedback), Style.CONFIRM);
        // This Handler is created in a main-thread callback, so it runs finish on the main thread
        // after the thanks has been visible for the delay.
        new Handler().postDelayed(this::finish, 2000);
    }
}
