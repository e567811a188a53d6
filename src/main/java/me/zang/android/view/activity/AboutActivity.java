/*
 * Shows the installed version name and opens the terms and privacy pages in WebViewActivity,
 * passing each page's URL and title as extras.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.alohi.android.R;

/**
 * The app's name and version, and its legal pages, which open in WebViewActivity.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in transition set here is reversed by BaseActivity.finish when the screen
        // closes.
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_profile_about));
        setContentView(R.layout.activity_about);
        setActionBarTitle(getString(R.string.about));
        // Starts empty, so the label still renders, with a blank version, if the package lookup
        // fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.versionTextView)).setText(getString(R.string.about_version, version));
        findViewById(R.id.termsTextView).setOnClickListener(view -> openPage(R.string.terms_and_conditions, R.string.terms_of_service_url));
        findViewById(R.id.privacyTextView).setOnClickListener(view -> openPage(R.string.privacy_policy, R.string.privacy_policy_url));
    }

    /**
     * Both arguments are string resource ids. The URL and the title are resolved here, so a caller
     * passes ids, not text.
     */
    private void openPage(int title, int url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, getString(url));
        intent.putExtra(WebViewActivity.PAGE_TITLE, getString(title));
        startActivity(intent);
    }
}
