/*
 * Wraps one MediaPlayer for playing audio from a URI and one MediaRecorder for recording the
 * microphone into the app directory. Playback starts with load. pause, resume and seekTo do
 * nothing when there is no player, and the getters return 0, as happens before load or after
 * releasePlayer. startRecording must come before stopRecording, and the recording flag tracks
 * whether a live recorder exists.
 */
package me.zang.android.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

import me.zang.android.util.StorageProvider;

public class AudioRecorder {
    private final Context context;
    private MediaRecorder mediaRecorder;
    private String outputPath;
    private boolean recording;
    private StorageProvider storageProvider;
    private MediaPlayer mediaPlayer;

    public AudioRecorder(Context context) {
        this.context = context;
        storageProvider = StorageProvider.getInstance(this.context);
    }

    public void load(String uri) throws IOException {

        if (uri == null) {
            // A null URI is reported as an IOException, so callers handle it along with the other
            // load failures.
            throw new IOException("Null uri");
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(uri);
        // prepare is synchronous, so the player is ready when load returns.
        mediaPlayer.prepare();
        mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);

    }

    private void onPlayerPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String startRecording(String filePathName) throws Exception {
        // The caller names the file, which is placed directly in the app directory; the full path
        // is returned on success.
        outputPath = storageProvider.getAppDirectory() + "/" + filePathName;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the audio source set before the output format, and the format before
        // the encoder and output file.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(outputPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (Exception e) {
            // recording stays false, so stopRecording skips this recorder; it is released here and
            // the error is rethrown to the caller.
            recording = false;
            mediaRecorder.release();
            mediaRecorder = null;
            e.printStackTrace();
            throw e;
        }
        return outputPath;
    }

    public void stopRecording() {
        if (null != mediaRecorder && recording) {
            recording = false;
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is called right after starting; the recorder is still reset and released
                // below.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                outputPath = "";
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            // Nulling the field lets the next startRecording create a fresh recorder.
            mediaRecorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
