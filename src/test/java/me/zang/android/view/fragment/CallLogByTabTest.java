/*
 * Checks the call log of the account's first number. The number is shown formatted, there are six
 * filter tabs, and the All page lists the 12 seeded records. Selecting tab index 2 brings up the
 * voicemail page, which lists 2 records, the first from +15557770001. The SMS page lists 5
 * records.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.view.activity.MainActivity;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogByTabTest {

    @Test
    public void showsTheFirstNumbersCallLogByTab() throws Exception {
        ZangServer.start();
        MainActivity main = MainScreen.open("demo@zang.test", "secret1");
        NumberFragment number = MainScreen.numberPage(main);
        assertEquals("+1 202-555-1230", ((TextView) number.getView().findViewById(R.id.selectNumberTextViewCallLog)).getText().toString());
        // All, then one tab a capability: call forward, voicemail, fax, announcement, SMS
        assertEquals(6, MainScreen.filters(number).getCount());
        // getAdapterItemCount counts the history rows shown on the All page.
        assertEquals(12, MainScreen.callLog(number, "All").adapter.getAdapterItemCount());

        ((TabLayout) number.getView().findViewById(R.id.callLogFilterTabs)).getTabAt(2).select();
        // Tab index 2 is the voicemail tab, found by its destination string once it has loaded.
        CallLogFragment voicemail = MainScreen.callLog(number, "voicemail");
        assertEquals(2, voicemail.adapter.getAdapterItemCount());
        assertEquals("+15557770001", voicemail.adapter.getHistoryItem(0).from);
        // callLog locates the SMS page by destination and waits until it has finished loading
        // before counting.
        assertEquals(5, MainScreen.callLog(number, "sms").adapter.getAdapterItemCount());
    }
}
