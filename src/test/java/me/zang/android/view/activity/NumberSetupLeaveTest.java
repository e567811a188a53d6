/*
 * Walks the setup of a newly bought number and checks two things. First, cancelling the greeting
 * recorder keeps the setup on its greeting page. Second, destroying the setup screen while its
 * save is still running must not raise an uncaught exception, even when the final reload of the
 * number list answers after the screen is gone. The purchase steps come from AddNumberSteps, and
 * answer feeds results to the setup screen's pending requests.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import com.alohi.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NumberSetupLeaveTest {

    @Test
    public void aCancelledGreetingKeepsTheSetupAndLeavingWhileItSavesDoesNotCrash() throws Exception {
        ZangServer server = ZangServer.start();
        // The account is given a credit of 10 before the purchase.
        server.addCredit("demo@zang.test", 10);
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        AddNumberSteps.chooseArea(add, "United States", 1);
        AddNumberSteps.passResult(add, AddNumberSteps.chooseType(add, 0));
        AddNumberSteps.awaitPrice(add, "2.99 USD");
        AddNumberSteps.click(add, R.id.confirmButton);
        Intent[] start = new Intent[1];
        // Confirming the purchase starts the setup screen. Its intent is captured, and the screen
        // is built from it with a controller kept for destroying it later.
        assertTrue(TestSupport.waitUntil(() -> (start[0] = shadowOf(add).getNextStartedActivity()) != null));
        ActivityController<MyNumberSetupActivity> controller = Robolectric.buildActivity(MyNumberSetupActivity.class, start[0]).setup();
        MyNumberSetupActivity setup = controller.get();

        AddNumberSteps.click(setup, R.id.confirmButton);
        AddNumberSteps.click(setup, R.id.addExtensionButton);
        answer(setup, AddExtensionActivity.class, 11, new Intent().putExtra("callForwardNumber", "+15557654321"));
        AddNumberSteps.click(setup, R.id.nextButton);
        // backing out of the greeting recorder keeps the setup at its greeting
        AddNumberSteps.click(setup, R.id.greetingMessageTextView);
        answer(setup, AudioRecordActivity.class, Activity.RESULT_CANCELED, new Intent());
        AddNumberSteps.click(setup, R.id.nextButton);
        // Next after a cancelled recording leaves the pager on page 1.
        assertEquals(1, setup.viewPager.getCurrentItem());

        File greeting = new File(setup.getFilesDir(), "greeting.amr");
        // A short file in the app's files folder is returned as the recording.
        Files.write(greeting.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        AddNumberSteps.click(setup, R.id.greetingMessageTextView);
        answer(setup, AudioRecordActivity.class, Activity.RESULT_OK, new Intent().putExtra("localFileUri", greeting.getPath()));
        // the done page starts the save; the user leaves before it ends
        Throwable[] crash = new Throwable[1];
        // Any uncaught exception on this thread is stored in crash instead of ending the test run,
        // and the last line checks it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Requests logged before this point are left out when the test waits for the list reload.
        int before = server.requests().size();
        setup.findViewById(R.id.nextButton).performClick();
        assertEquals(2, setup.viewPager.getCurrentItem());
        // The screen is destroyed while the save is still under way.
        controller.pause().stop().destroy();
        // the save ends with the reload of the number list, whose answer reaches the gone screen
        assertTrue(TestSupport.waitUntil(() -> server.requests().subList(before, server.requests().size()).contains("GET /api/numbers")));
        // The pause and the idle give the late answer time to be posted and then run on the main
        // looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crash[0]);
    }

    private static void answer(Activity activity, Class<?> started, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request;
        // Requests for other screens are removed and dropped. If none for the class is left, the
        // queue gives null and the loop throws a NullPointerException.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(started.getName()));
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }
}
