/*
 * Logs out from the profile tab after setting up what a signed-in launch leaves behind: a push
 * registration and one saved call record. Logout must finish the host, drop the access token, the
 * saved numbers and the call history, and queue a push unregister. It must also schedule an alarm
 * whose intent relaunches LauncherActivity, which then routes to AuthActivity. Last, the test logs
 * in again and asks the server to unregister the old subscriber id itself, and a 404 shows the
 * logout's unregister already reached the server. The push service is run by hand because
 * Robolectric only records service starts.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alohi.android.R;

import java.util.Arrays;

import me.zang.android.TestSupport;
import me.zang.android.ZangApp;
import me.zang.android.controller.AccountManager;
import me.zang.android.model.HistoryRecordProvider;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.service.AccountService;
import me.zang.android.service.GCMRegistrationIntentService;
import me.zang.android.view.activity.AuthActivity;
import me.zang.android.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ProfileLogoutTest {

    /** Runs the push service for the last start it got, as Android would; returns that start. */
    private static Intent runPushService(Application app) {
        // All recorded starts are drained, and those of other services are dropped, so later calls
        // see only new starts. If no matching start was found, the service is built with a null
        // intent.
        Intent intent = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(GCMRegistrationIntentService.class.getName())) {
                intent = next;
            }
        }
        // handleIntent runs onHandleIntent on the test thread, so the service's work is done by
        // the time this returns.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, intent).create().handleIntent();
        return intent;
    }

    @Test
    public void logoutClearsTheAccountAndRestartsAtSignIn() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        Application app = RuntimeEnvironment.getApplication();
        // signed in as the launcher leaves it: push registered, a call in the log
        GCMRegistrationIntentService.startRegister(app);
        runPushService(app);
        // The registration stores its subscriber id in the default shared preferences. The id is
        // kept to query the server after logout.
        assertTrue(TestSupport.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("push_subscriber_id")));
        String subscriber = PreferenceManager.getDefaultSharedPreferences(app).getString("push_subscriber_id", null);
        HistoryRecord call = new HistoryRecord();
        call.remoteId = "r1";
        call.to = "+442071230002";
        call.date = "2026-01-01 10:00:00";
        // The record is saved under the "All" tab and read back by number first, so the later
        // empty result shows that logout removed it, not that it was never stored.
        HistoryRecordProvider.init(app).saveAllForTab(Arrays.asList(call), "All");
        assertEquals(1, HistoryRecordProvider.init(app).getRecordsForNumber("+442071230002", null).size());

        screen.tap(R.string.logout);
        // Logout asks for confirmation in a MaterialDialog, and the positive button carries it
        // out.
        ProfileScreen.confirm();
        assertTrue(TestSupport.waitUntil(screen.host::isFinishing));
        assertFalse(TokenProvider.getInstance(app).hasAccessToken());
        assertNull(NumberSettingProvider.getInstance(app).getSavedNumbers());
        assertTrue(HistoryRecordProvider.init(app).getRecordsForNumber("+442071230002", null).isEmpty());

        // The last push-service start after logout must carry the unregister action.
        assertEquals("action_unregister_push", runPushService(app).getStringExtra("Action"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Unwraps the scheduled alarm's PendingIntent to the activity intent it would fire.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertNotNull(restart);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, restart).setup().get();
        // With the token gone, a launcher started from that intent must lead to sign-in.
        TestSupport.open(launcher, AuthActivity.class);

        // signed in again, the old push subscription is no longer on the server
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        TestSubscriber<Object> unregister = TestSupport.await(ZangApp.getRestClient().create(AccountService.class).unregisterPush(subscriber));
        // The server no longer knows the old id, so the call fails with a RestError of status 404.
        assertEquals(404, ((RestError) unregister.getOnErrorEvents().get(0)).getStatus());
    }
}
