/*
 * Covers sign-up through the terms of service. The auth screen is switched to its sign-up form and
 * filled in, and submitting it opens a web page titled with the terms string. On that page the
 * confirm button stays disabled until the page reports that it has finished loading. Only after
 * the terms screen returns OK does the auth screen create the account, log in and finish. The
 * server then knows the account and an access token is stored.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.model.TokenProvider;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthActivitySignUpTest {

    @Test
    public void signsUpOnceTheTermsAreAcceptedThenLogsIn() throws Exception {
        ZangServer server = ZangServer.start();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Goes straight to the sign-up form without paging through the tour first.
        auth.onSignUpRequested();
        ((EditText) auth.findViewById(R.id.nameEditText)).setText("Ann");
        ((EditText) auth.findViewById(R.id.lastNameEditText)).setText("Lee");
        ((EditText) auth.findViewById(R.id.emailEditText)).setText("ann@zang.test");
        ((EditText) auth.findViewById(R.id.passwordEditText)).setText("secret2");
        // Submitting does not create the account yet. It first starts the terms page as a separate
        // activity.
        auth.findViewById(R.id.authSubmitButton).performClick();

        WebViewActivity terms = TestSupport.open(auth, WebViewActivity.class);
        assertEquals(auth.getString(R.string.term_of_service), terms.getIntent().getStringExtra(WebViewActivity.PAGE_TITLE));
        assertFalse(terms.findViewById(R.id.confirmButton).isEnabled());
        WebView page = (WebView) terms.findViewById(R.id.webView);
        // Calls the page client's onPageFinished by hand, standing in for the real WebView load
        // that would enable the confirm button.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        terms.findViewById(R.id.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

        // Hands the terms screen's OK back to the auth screen, which resumes the sign-up. The
        // account on the server and the stored token are checked only after the auth screen has
        // finished.
        shadowOf(auth).receiveResult(terms.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(TestSupport.waitUntil(auth::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertNotNull(server.account("ann@zang.test"));
        assertTrue(TokenProvider.getInstance(auth).hasAccessToken());
    }
}
