/*
 * Logs in, then stops the server and opens AddNumberActivity so its credit load fails. The test
 * checks that the loading view is hidden and the sorry message appears.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityCreditErrorTest {

    @Test
    public void aFailedCreditLoadEndsTheLoadingWithAMessage() throws Exception {
        ZangServer server = ZangServer.start();
        TestSupport.await(AccountManager.getInstance(RuntimeEnvironment.getApplication()).login("demo@zang.test", "secret1"))
                .assertNoErrors();
        // The token was saved while the server ran; with it stopped, the activity's requests fail.
        server.stop();
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNumberActivity.class)).setup().get();
        // waitUntil returns false after 15 s, so a loading view that never hides fails here.
        assertTrue(TestSupport.waitUntil(() -> add.getLoadingView().getVisibility() == View.GONE));
        assertTrue(AudioImportTest.shows(add, add.getString(R.string.sorry_something_went_wrong)));
    }
}
