/*
 * Checks the three outcomes of a Google sign-in that AuthActivity receives as
 * SignInWithGoogleActivity's result code. The code is 22 for a known account with an unverified
 * phone. It is 123 for an unknown account, whose email and name then fill the sign-up form. It is
 * 33 when the server's minimum app version is above the app's, with a dialog naming that version.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityGoogleSignInTest {

    /**
     * Replaces the device's accounts with the one given, runs the Google screen until it finishes
     * and hands its result to AuthActivity, so each call signs in as that email.
     */
    private static SignInWithGoogleActivity signInAs(AuthActivity auth, String email) throws Exception {
        shadowOf(AccountManager.get(auth)).removeAllAccounts();
        shadowOf(AccountManager.get(auth)).addAccount(new Account(email, "com.google"));
        auth.onGoogleSignInRequested();
        SignInWithGoogleActivity google = TestSupport.open(auth, SignInWithGoogleActivity.class);
        assertTrue(TestSupport.waitUntil(google::isFinishing));
        // The result is handed to AuthActivity by hand, and the callers then check what
        // AuthActivity did with it.
        shadowOf(auth).receiveResult(google.getIntent(), shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        return google;
    }

    @Test
    public void aRegisteredAccountSignsInAndAnUnknownOneFillsTheSignUpForm() throws Exception {
        ZangServer server = ZangServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();

        // the seed account's phone is unverified: signed in, then on to verifying it
        assertEquals(22, shadowOf(signInAs(auth, "demo@zang.test")).getResultCode());
        // Code 22 must lead AuthActivity on to the phone verification screen.
        TestSupport.open(auth, PhoneVerificationActivity.class);

        assertEquals(123, shadowOf(signInAs(auth, "new.user@gmail.test")).getResultCode());
        assertEquals("new.user@gmail.test", ((EditText) auth.findViewById(R.id.emailEditText)).getText().toString());
        assertEquals("New", ((EditText) auth.findViewById(R.id.nameEditText)).getText().toString());

        // an app older than the server's minimum is asked to update
        server.setMinAppVersion("1.0.8");
        // The same seed account now gets code 33, because the server's minimum version was raised
        // above the app's.
        assertEquals(33, shadowOf(signInAs(auth, "demo@zang.test")).getResultCode());
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("1.0.8"));
    }
}
