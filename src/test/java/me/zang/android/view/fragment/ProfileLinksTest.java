/*
 * Checks where the profile tab's plain links lead. The header photo opens ImageViewActivity, and
 * My credit starts ZangCreditActivity with currency USD. Help opens VideoPlayActivity on base_url
 * plus help_url, and its Done button closes it. About shows the version and opens the privacy
 * policy in WebViewActivity.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.AboutActivity;
import me.zang.android.view.activity.ImageViewActivity;
import me.zang.android.view.activity.VideoPlayActivity;
import me.zang.android.view.activity.WebViewActivity;
import me.zang.android.view.activity.ZangCreditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileLinksTest {

    @Test
    public void thePhotoAndTheCreditHelpAndAboutRowsOpenTheirScreens() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        TextView name = (TextView) screen.profile.getView().findViewById(R.id.userNameTextView);
        // Waits until the header shows the seed account's name, so the profile has loaded before
        // the photo is tapped.
        assertTrue(TestSupport.waitUntil(() -> "Demo Tester".equals(name.getText().toString())));
        screen.profile.getView().findViewById(R.id.profileImageView).performClick();
        screen.open(screen.host, ImageViewActivity.class);

        screen.tap(R.string.my_credit);
        // The credit screen is only found, not built: its intent extra is all that is checked.
        assertEquals("USD", screen.started(screen.host, ZangCreditActivity.class).getStringExtra("ZANG CURRENCY"));

        screen.tap(R.string.help);
        VideoPlayActivity help = screen.open(screen.host, VideoPlayActivity.class);
        assertEquals(help.getString(R.string.base_url) + help.getString(R.string.help_url), screen.opened.getStringExtra("url"));
        help.findViewById(R.id.doneTextView).performClick();
        assertTrue(help.isFinishing());

        screen.tap(R.string.about);
        AboutActivity about = screen.open(screen.host, AboutActivity.class);
        // about_version must be formatted with 1.0.7, so a build with another version name fails
        // here.
        assertEquals(about.getString(R.string.about_version, "1.0.7"),
                ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
        about.findViewById(R.id.privacyTextView).performClick();
        assertEquals(about.getString(R.string.privacy_policy),
                screen.open(about, WebViewActivity.class).getIntent().getStringExtra(WebViewActivity.PAGE_TITLE));
    }
}
