/*
 * Checks that a Google sign-in with an account the server does not know first asks for storage
 * permission. Once that is granted, the sign-in must finish with result code 123 and a picture
 * extra. GET_ACCOUNTS is granted and the account is added to the shadow AccountManager before
 * sign-in is requested, so SignInWithGoogleActivity can find it.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityGooglePictureTest {

    @Test
    public void theProfilePictureIsFetchedOnceStorageIsAllowed() throws Exception {
        ZangServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        shadowOf(AccountManager.get(auth)).addAccount(new Account("new.user@gmail.test", "com.google"));
        auth.onGoogleSignInRequested();
        SignInWithGoogleActivity google = TestSupport.open(auth, SignInWithGoogleActivity.class);
        // A one-element array lets the lambda keep the request it finds, since a lambda cannot
        // assign a local variable.
        ShadowActivity.PermissionsRequest[] request = new ShadowActivity.PermissionsRequest[1];
        assertTrue(TestSupport.waitUntil(() -> (request[0] = shadowOf(google).getLastRequestedPermission()) != null));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request[0].requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is also delivered to onRequestPermissionsResult directly, because Robolectric
        // does not call it when permissions change on the shadow.
        google.onRequestPermissionsResult(request[0].requestCode, request[0].requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestSupport.waitUntil(google::isFinishing));
        // 123 is the code an unknown account ends with, the same one that fills the sign-up form
        // in AuthActivityGoogleSignInTest.
        assertEquals(123, shadowOf(google).getResultCode());
        assertTrue(shadowOf(google).getResultIntent().getStringExtra("picture") != null);
    }
}
