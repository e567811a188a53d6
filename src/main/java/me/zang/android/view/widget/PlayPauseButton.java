/*
 * A button that shows a mic icon in recording mode or a play or pause icon in playback, through
 * its text and background. The wrapper installed by setOnTouchListener flips the playing state on
 * release in playback mode and tracks hold time in recording mode; without that call, touches
 * change no state.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alohi.android.R;

public class PlayPauseButton extends Button {
    private final Context context;
    boolean recording;
    boolean playing;

    boolean recordingStarted;
    private int recordLayout;
    private int playLayout;

    long lastTouchTime;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        recordLayout = R.drawable.button_circle_red_bg_drawable;
        playLayout = R.drawable.button_circle_play_pause_bg_drawable;
        updateIcon();
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {
        // Any listener, including null, is wrapped; the wrapper updates state and icon first and
        // then forwards the event.
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    // The press time is taken only while recording mode is on and recording has
                    // not yet started.
                    if(recording && !recordingStarted)
                    {
                        lastTouchTime = System.currentTimeMillis();
                        v.setSelected(true);
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    if (!recording) {
                        playing = !playing;
                    } else if(isLongPressed() )
                    {
                       // Reached on release in recording mode only when the press lasted over 500
                       // ms; a shorter tap leaves the button selected.
                       v.setSelected(false);
                    }
                }
                updateIcon();
                if(listener!=null)
                    listener.onTouch(v,event);
                // Returning false lets the button's own click and press handling still run.
                return false;
            }
        });
    }
    public boolean isLongPressed(){
        // Compares against the last recorded press; e.g. pressed at 1000 ms and checked at 1600 ms
        // gives 600 > 500, true.
        return System.currentTimeMillis()-lastTouchTime > 500;
    }

    final void updateIcon() {
        // Recording mode takes priority, so the playing flag is ignored while recording is on.
        if (recording) {
            setText(context.getString(R.string.mic_icon));
            setBackgroundResource(recordLayout);
        } else {
            setBackgroundResource(playLayout);
            if (playing) {
                setText(context.getString(R.string.pause_icon));
            } else {
                setText(context.getString(R.string.play_icon));
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateIcon();
    }

    public void setRecording(boolean state) {
        this.recording = state;
        updateIcon();
    }

    public boolean isRecordingStarted() {
        return recordingStarted;
    }

    public void setRecordingStarted(boolean recordingStarted) {
        this.recordingStarted = recordingStarted;
        // Mirrors the flag in the selected state that the touch wrapper also changes.
        setSelected(recordingStarted);
    }

    public int getRecordLayout() {
        return recordLayout;
    }

    public void setRecordLayout(int recordLayout) {
        // Takes effect at the next updateIcon call, not at once.
        this.recordLayout = recordLayout;
    }

    public int getPlayLayout() {
        return playLayout;
    }

    public void setPlayLayout(int playLayout) {
        this.playLayout = playLayout;
        updateIcon();
    }
}
