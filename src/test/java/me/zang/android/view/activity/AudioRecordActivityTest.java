/*
 * Follows AudioRecordActivity from downloading an existing greeting from the test server and
 * playing it, to clearing it and recording a new one that is returned as a .amr file. Shadow media
 * players are collected as they are created, so the test can check which source the first one
 * played. The downloaded file is registered with a 2000 ms duration so the shadow player can load
 * it. Recording happens between a touch down and a touch up on the record button.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alohi.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.util.StorageProvider;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void downloadsTheGreetingPlaysItThenReturnsANewRecording() throws Exception {
        ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        // Both permissions are granted up front, so a touch down records at once instead of asking
        // for them first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String appDirectory = StorageProvider.getInstance(app).getAppDirectory();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener runs for every MediaPlayer made during the test, so players.get(0)
        // is the first one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(2000, 0) gives the file a 2000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appDirectory + "/day-greeting.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));

        // as MorningNightFragment opens it for the greeting (request 111) when nothing was recorded yet,
        // with the menu's prompt
        Intent start = new Intent(app, AudioRecordActivity.class).putExtra("serverFileUrl", ZangServer.STORAGE_URL + "/day-greeting.wav")
                .putExtra("localFileUri", (String) null).putExtra("fullScreen", false);
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, start).setup().get();
        View button = recorder.findViewById(R.id.recordPlayButton);
        // The progress view going GONE marks the end of the download, after which the file must be
        // non-empty and the button must show the play icon.
        assertTrue(TestSupport.waitUntil(() -> recorder.findViewById(R.id.playerProgressView).getVisibility() == View.GONE));
        assertTrue(new File(appDirectory, "day-greeting.wav").length() > 0);
        assertEquals(recorder.getString(R.string.play_icon), recorder.recordPlayButton.getText().toString());

        // A down and an up with no wait between them make a tap, which plays the downloaded
        // greeting.
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(DataSource.toDataSource(appDirectory + "/day-greeting.wav"), players.get(0).getDataSource());

        // Clearing turns the button back to the mic icon, so the next press records instead of
        // playing.
        recorder.findViewById(R.id.clearVoiceButton).performClick();
        assertEquals(recorder.getString(R.string.mic_icon), recorder.recordPlayButton.getText().toString());
        touch(button, MotionEvent.ACTION_DOWN);
        // While a recording is in progress, confirming is disabled.
        assertFalse(recorder.findViewById(R.id.confirmButton).isEnabled());
        // The sleep and the looper idle let the press last 700 ms, with posted work run, before
        // the touch up ends the recording.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(recorder.getString(R.string.play_icon), recorder.recordPlayButton.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        recorder.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.waitUntil(recorder::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String recording = shadowOf(recorder).getResultIntent().getStringExtra("localFileUri");
        // The recording must be saved in the app directory under an .amr name, and the assertion
        // message shows the actual path if the check fails.
        assertTrue(recording, recording.startsWith(appDirectory + "/") && recording.endsWith(".amr"));
    }

    /**
     * Dispatches a single-pointer event at (10, 10), with both the down time and the event time
     * set to the current uptime and a meta state of 0.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
