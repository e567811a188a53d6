/*
 * Checks that recreating MainActivity, as a rotation does, unsubscribes the old "All" call-log
 * adapter from the default EventBus and still finds an "All" call log on the restored number page.
 * The seed account is logged in on the started test server before the activity is built.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.view.activity.MainActivity;
import me.zang.android.view.adapter.CallLogAdapter;
import me.zang.server.ZangServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenRecreateTest {

    @Test
    public void aRotatedMainScreenFillsItsRestoredPagesAndLetsTheOldCallLogsGo() throws Exception {
        ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The adapter is kept from before the recreate so the test can ask afterwards whether the
        // bus still holds it.
        CallLogAdapter before = MainScreen.callLog(MainScreen.numberPage(main.get()), "All").adapter;

        // as on rotation: the pages come back from the saved state
        main.recreate();
        // An adapter that stayed registered would keep the destroyed activity's call log reachable
        // through the bus.
        assertFalse(EventBus.getDefault().isRegistered(before));
        // The lookup itself is the check, and its result is not used.
        MainScreen.callLog(MainScreen.numberPage(main.get()), "All");
    }
}
