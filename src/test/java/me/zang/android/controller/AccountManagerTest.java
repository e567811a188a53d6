/*
 * Logs in to the local server with the demo account and checks the three stores the login fills:
 * the token, the numbers and the user.
 */
package me.zang.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import me.zang.android.TestSupport;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.User;
import me.zang.server.ZangServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Application app;

    @Before
    public void setUp() {
        // The server is started before each test; Robolectric provides a fresh application per
        // test.
        ZangServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginSavesTheTokenTheNumbersAndTheUser() throws Exception {
        // await pumps the main looper until the login completes or fails; assertNoErrors then
        // reports any failure.
        TestSubscriber<User> login = TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1"));
        login.assertNoErrors();

        assertTrue(TokenProvider.getInstance(app).hasAccessToken());
        // The server gives the demo account two numbers, and all of them must be saved.
        assertEquals(2, NumberSettingProvider.getInstance(app).getSavedNumbers().size());
        assertEquals("demo@zang.test", UserProvider.getInstance(app).loadUser().getEmail());
    }
}
