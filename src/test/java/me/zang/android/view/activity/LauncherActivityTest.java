/*
 * Checks the launcher's routing. With no token saved it opens the auth screen. Once a token exists
 * and auth returns OK, it opens the main screen, and when the main screen comes back cancelled the
 * launcher finishes.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void routesToAuthWithoutTokenThenToMainOnceSignedIn() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the clock one second so the launcher's first navigation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent auth = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());

        // Saves a token before the auth result arrives, because the launcher checks for a token
        // when it gets that result.
        TokenProvider.getInstance(launcher).saveToken(new AccessToken("bearer", "refresh", "access", 3600));
        shadowOf(launcher).receiveResult(auth, Activity.RESULT_OK, null);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // A cancelled result from the main screen, such as backing out of it, ends the launcher
        // too.
        shadowOf(launcher).receiveResult(main, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }
}
