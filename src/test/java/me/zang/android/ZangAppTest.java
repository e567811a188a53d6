/*
 * Checks that SyncService's static syncPatchSubscription is set only while a MainActivity is
 * resumed with a saved token. Signed out it stays null. Signed in it is set and a patch service
 * start is requested. Pausing and stopping clears it again.
 */
package me.zang.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;

import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.AccessToken;
import me.zang.android.service.SyncService;
import me.zang.android.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZangAppTest {

    /**
     * Reads the private static field by reflection; a null value means no sync is running.
     */
    private static Object syncSubscription() throws Exception {
        Field field = SyncService.class.getDeclaredField("syncPatchSubscription");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void syncRunsOnlyWhileTheAppIsVisibleWithAToken() throws Exception {
        ActivityController<MainActivity> signedOut = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(syncSubscription());
        // The signed-out activity is paused and stopped first, so it cannot affect the signed-in
        // one.
        signedOut.pause().stop();

        // signed in, as the login leaves it: a token and the account's (here no) numbers
        TokenProvider.getInstance(RuntimeEnvironment.getApplication())
                .saveToken(new AccessToken("bearer", "refresh", "access", 3600));
        // An empty list stands for an account without numbers.
        NumberSettingProvider.getInstance(RuntimeEnvironment.getApplication()).saveNumbers(new ArrayList<>());
        ActivityController<MainActivity> visible = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(syncSubscription());
        // Taking the next started service shows the patch action was requested when the activity
        // became visible.
        assertEquals("me.zang.android.service.action.patch",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        visible.pause().stop();
        assertNull(syncSubscription());
    }
}
