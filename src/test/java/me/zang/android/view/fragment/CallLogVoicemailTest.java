/*
 * Downloads the first voicemail of the voicemail tab and plays it in the call log's playback
 * panel. Storage permission is granted up front, every media source is given a 4000 ms duration,
 * and a create listener catches the MediaPlayer the app builds. This lets the test check that the
 * player plays and that the seek bar spans its duration.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CallLogVoicemailTest {

    @Test
    public void downloadsAVoicemailAndPlaysItInThePanel() throws Exception {
        ZangServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source gets a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // A one-element array lets the listener lambda hand the created player back to the test.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        NumberFragment number = MainScreen.numberPage(MainScreen.open("demo@zang.test", "secret1"));
        ((TabLayout) number.getView().findViewById(R.id.callLogFilterTabs)).getTabAt(2).select();
        CallLogFragment voicemail = MainScreen.callLog(number, "voicemail");

        assertTrue(TestSupport.waitUntil(() -> voicemail.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(0) != null));
        View row = voicemail.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the 4000 ms duration as 4 sec.
        assertEquals("4 sec", ((TextView) row.findViewById(R.id.txt_application_info)).getText().toString());
        row.performClick();
        // the file comes from the server's storage; the play button waits for it
        assertTrue(TestSupport.waitUntil(() -> voicemail.recordingPath != null && voicemail.mRecordPlayButton.isEnabled()));
        assertTrue(voicemail.recordingPath.endsWith("/Zang/files/vm-1002.wav"));
        voicemail.mRecordPlayButton.performClick();
        assertTrue(TestSupport.waitUntil(() -> player[0] != null && player[0].isPlaying()));
        assertTrue(voicemail.mRecordPlayButton.isPlaying());
        // The seek bar's maximum equals the 4000 ms duration.
        assertEquals(4000, voicemail.mSeekBar.getMax());
    }
}
