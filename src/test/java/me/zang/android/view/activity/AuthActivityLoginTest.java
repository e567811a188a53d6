/*
 * Drives a first login through the real screens against the local test server: the launcher opens
 * the auth screen, the tour is paged to its sign-in page, and the login form is submitted twice.
 * The first submit, with only an email typed, must not reach the server. The second, with a
 * password, must finish the auth screen with an OK result. That result is then handed back to the
 * launcher, which should go on to open the main screen.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityLoginTest {

    @Test
    public void logsInFromTheTourThenTheLauncherOpensTheMainScreen() throws Exception {
        ZangServer server = ZangServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AuthActivity auth = TestSupport.open(launcher, AuthActivity.class);
        ((ViewPager) auth.findViewById(R.id.tourViewPager)).setCurrentItem(4);
        TestSupport.waitUntil(() -> auth.findViewById(R.id.btn_login) != null);
        auth.findViewById(R.id.btn_login).performClick();

        ((EditText) auth.findViewById(R.id.emailEditText)).setText("demo@zang.test");
        auth.findViewById(R.id.authSubmitButton).performClick();
        // The pause gives a stray request time to reach the server. With the password still empty,
        // the form must not post to /api/login.
        Thread.sleep(300);
        assertFalse(server.requests().contains("POST /api/login"));

        ((EditText) auth.findViewById(R.id.passwordEditText)).setText("secret1");
        auth.findViewById(R.id.authSubmitButton).performClick();
        assertTrue(TestSupport.waitUntil(auth::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // The launcher receives an OK result, as if the auth screen had returned it. From there it
        // is expected to start the main screen that the next line opens.
        shadowOf(launcher).receiveResult(auth.getIntent(), Activity.RESULT_OK, null);
        TestSupport.open(launcher, MainActivity.class);
    }
}
