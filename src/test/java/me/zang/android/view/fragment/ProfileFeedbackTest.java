/*
 * Sends feedback from the profile tab. The Send feedback row opens a category list, and item 1
 * starts SendFeedbackActivity with that category in the feedbackCategory extra. Tapping send posts
 * the text, the category, the account email and an extra_info with an OS entry to the test server.
 * The activity then has to finish.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alohi.android.R;
import com.google.gson.JsonObject;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.SendFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFeedbackTest {

    @Test
    public void feedbackReachesTheServerWithItsCategory() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.tap(R.string.send_feedback);
        ProfileScreen.choose(1);
        SendFeedbackActivity feedback = screen.open(screen.host, SendFeedbackActivity.class);
        // Takes item 1 of the same string array the dialog lists, so the expected category follows
        // the resources rather than a fixed string.
        String category = feedback.getResources().getStringArray(R.array.send_feedback_items)[1];
        assertEquals(category, screen.opened.getStringExtra("feedbackCategory"));

        ((EditText) feedback.findViewById(R.id.feedbackEditText)).setText("Please add dark mode");
        feedback.findViewById(R.id.sendFeedbackButton).performClick();
        // Polls until the post arrives, and exactly one entry rules out a double send.
        assertTrue(TestSupport.waitUntil(() -> screen.server.feedback().size() == 1));
        JsonObject sent = screen.server.feedback().get(0).getAsJsonObject("feedback");
        assertEquals(category, sent.get("category").getAsString());
        assertEquals("Please add dark mode", sent.get("text").getAsString());
        assertEquals("demo@zang.test", sent.get("email").getAsString());
        assertNotNull(sent.getAsJsonObject("extra_info").get("OS"));
        assertTrue(TestSupport.waitUntil(feedback::isFinishing));
    }
}
