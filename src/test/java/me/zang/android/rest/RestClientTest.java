/*
 * Checks two paths of the REST layer against the local server. A failed login arrives as a
 * RestError carrying the HTTP status and reason. A saved token that is due for refresh is replaced
 * before the next call is sent.
 */
package me.zang.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.util.Date;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.AccessToken;
import me.zang.android.rest.model.entity.RestError;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Test
    public void errorsCarryTheServersStatusAndATokenDueForRefreshIsRefreshedFirst() throws Exception {
        ZangServer server = ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.getInstance(app);

        // The wrong password makes the login's first error event a RestError.
        RestError error = (RestError) TestSupport.await(accounts.login("demo@zang.test", "wrong")).getOnErrorEvents().get(0);
        assertEquals(401, error.getStatus());
        assertEquals("invalid_grant", error.getReason());

        TestSupport.await(accounts.login("demo@zang.test", "secret1")).assertNoErrors();
        TokenProvider tokens = TokenProvider.getInstance(app);
        AccessToken old = tokens.loadToken();
        // 85 % of its lifetime has passed, and the server no longer takes it
        old.setDateCreated(new Date(System.currentTimeMillis() - old.getExpiresIn() * 850));
        tokens.saveToken(old);
        // The server now rejects the old token, so refreshUser succeeds only if the client
        // refreshed first.
        server.expireTokens();

        TestSupport.await(accounts.refreshUser()).assertNoErrors();
        // A refreshed token must have a different access token from the aged one.
        assertNotEquals(old.getAccessToken(), tokens.loadToken().getAccessToken());
    }
}
