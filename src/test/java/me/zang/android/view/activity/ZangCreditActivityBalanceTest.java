/*
 * Checks that ZangCreditActivity first shows the credit already held in the profile and only later
 * shows the server's balance. Credit is added on the server after login, so the profile still
 * holds zero. The activity is only created at first, and shows $0.00. Once it is started, resumed
 * and visible, the server's $12.50 must appear, with the progress spinner and the reload icon
 * hidden.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZangCreditActivityBalanceTest {

    @Test
    public void showsTheProfilesCreditThenTheServers() throws Exception {
        ZangServer server = ZangServer.start();
        CreditScreen.login();
        server.addCredit(CreditScreen.EMAIL, 12.5);
        ActivityController<ZangCreditActivity> controller = Robolectric.buildActivity(ZangCreditActivity.class, CreditScreen.intent()).create();
        ZangCreditActivity screen = controller.get();
        // Right after onCreate the screen shows the profile's value, not the 12.5 just added on
        // the server.
        assertEquals("$0.00", CreditScreen.credit(screen));

        controller.start().resume().visible();
        assertTrue(TestSupport.waitUntil(() -> CreditScreen.credit(screen).equals("$12.50")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.currentCreditTextView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressZangCredit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.reloadIconTextView).getVisibility());
    }
}
