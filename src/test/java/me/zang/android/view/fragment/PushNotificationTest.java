/*
 * Delivers a voicemail push the way GCM would and follows it into the app. The server gets a new
 * voicemail record for the account's second number, and the push payload names that record. The
 * tap intent of the posted notification opens MainActivity. The number page must show the callee
 * number, move its pager to the voicemail tab and select the record's row. The main looper is
 * advanced by hand because those steps are delayed.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alohi.android.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.JsonParser;

import java.time.Duration;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.view.activity.MainActivity;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aVoicemailPushOpensTheAppAtItsRecord() throws Exception {
        ZangServer server = ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        // a new call to the second number; the message GCM brings for it
        String id = server.addRecord("+442071230002", "+15557770099", "voicemail",
                JsonParser.parseString("{\"file\":\"" + ZangServer.STORAGE_URL + "/vm-3001.wav\",\"duration\":5}").getAsJsonObject());
        // title and message set the notification text, and alh carries in c the new record's id,
        // the caller's number and the account number that got the call.
        Bundle data = new Bundle();
        data.putString("title", "New voicemail");
        data.putString("message", "From +1 555-777-0099");
        data.putString("alh", "{\"v\":\"1\",\"t\":\"voicemail\",\"vm\":1,\"id\":\"p1\",\"ack\":0,\"ca\":1,"
                + "\"c\":{\"id\":\"" + id + "\",\"no\":\"+15557770099\",\"uno\":\"+442071230002\"}}");
        GcmListenerService.deliver(app, "100000000000", data);

        // get(0) counts on this push posting the only notification in the test. It is read right
        // after delivery, without a wait.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("New voicemail", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Builds MainActivity from the notification PendingIntent's saved intent, which is what a
        // tap would launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        NumberFragment number = MainScreen.numberPage(main);
        // The match is on the number's formatted, spaced form rather than the raw string given to
        // the server.
        assertTrue(TestSupport.waitUntil(() -> "+44 20 7123 0002".equals(((TextView) number.getView().findViewById(R.id.selectNumberTextViewCallLog)).getText().toString())));
        // the page switches to the record's tab after 1 s and selects the row after 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // All, call forward, voicemail, announcement
        assertTrue(TestSupport.waitUntil(() -> ((ViewPager) number.getView().findViewById(R.id.fragmentsContainer)).getCurrentItem() == 2));
        CallLogFragment voicemail = MainScreen.callLog(number, "voicemail");
        // Row 0 of the voicemail tab must be the pushed record, which shows the tab loaded it.
        assertEquals(id, voicemail.adapter.getHistoryItem(0).remoteId);
        assertTrue(TestSupport.waitUntil(() -> voicemail.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(0) != null
                && voicemail.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.isSelected()));
    }
}
