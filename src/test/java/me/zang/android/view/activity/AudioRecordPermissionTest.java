/*
 * Checks that pressing the record button without the audio and storage permissions asks for them
 * instead of recording. Once they are granted, the next press must start recording. Recording is
 * detected by the confirm button turning disabled, which does not happen after the first, refused
 * press.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alohi.android.R;

import me.zang.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordPermissionTest {

    @Test
    public void aShortPressThatAsksForThePermissionsLetsALaterPressRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, AudioRecordActivity.class).putExtra("fullScreen", false);
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, start).setup().get();
        View button = recorder.findViewById(R.id.recordPlayButton);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // A short press with no permissions only requests them, so a request is recorded and the
        // confirm button stays enabled.
        assertNotNull(shadowOf(recorder).getLastRequestedPermission());
        assertTrue(recorder.findViewById(R.id.confirmButton).isEnabled());

        // Granting on the application shadow makes later permission checks pass, but no permission
        // result is delivered to the activity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.waitUntil(() -> true);
        touch(button, MotionEvent.ACTION_DOWN);
        // Only the touch down is sent, and a disabled confirm button shows that recording has
        // begun.
        assertFalse(recorder.findViewById(R.id.confirmButton).isEnabled());
    }

    /**
     * Builds a touch at (10, 10), with both the down time and the event time set to the current
     * uptime.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
