/*
 * Checks VideoPlayActivity's play/pause button and seek bar around the end of a video, and that
 * the seek bar stops following the video once the activity is destroyed. Robolectric plays no real
 * media, so the test registers a 10-second media info for the URL, prepares a MediaPlayer by hand,
 * and fires the VideoView's prepared and completion listeners itself. Main-looper time is advanced
 * so the seek bar's periodic update gets a chance to run.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.alohi.android.R;

import java.time.Duration;

import me.zang.android.view.widget.PlayPauseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void aReplayAfterTheEndMovesTheSeekBarUntilTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getString(R.string.base_url) + app.getString(R.string.help_url);
        Intent start = new Intent(app, VideoPlayActivity.class).putExtra("url", url).putExtra("title", app.getString(R.string.help));
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, start).setup();
        VideoPlayActivity player = controller.get();
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.playerSeekBar);
        PlayPauseButton button = (PlayPauseButton) player.findViewById(R.id.recordPlayButton);
        // Gives the shadow player a 10,000 ms duration and no preparation delay for this URL, so
        // setDataSource and prepare succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url);
        media.prepare();
        // The shadow VideoView reports the same 10,000 ms duration as the media info.
        shadowOf(video).setDuration(10000);
        // Firing the prepared listener starts playback, which the button must reflect.
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertTrue(button.isPlaying());

        // Seeking to the end before firing completion puts the position at 10000, as a real end of
        // playback would.
        video.seekTo(10000);
        shadowOf(video).getOnCompletionListener().onCompletion(media);
        assertFalse(button.isPlaying());

        // A click after completion replays the video.
        button.performClick();
        assertTrue(button.isPlaying());
        video.seekTo(500);
        // After 300 ms of main-looper time, the seek bar's progress must equal the view's position
        // of 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(500, seekBar.getProgress());

        // After pause, stop and destroy, a new position of 700 must not reach the bar, so progress
        // stays at 500.
        controller.pause().stop().destroy();
        video.seekTo(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(500, seekBar.getProgress());
    }
}
