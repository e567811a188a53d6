/*
 * Lets the user record, play back, import or clear one audio clip, and returns the chosen file
 * path to the screen that opened it. onCreate binds the views, reads the starting clip from the
 * intent and downloads it when only a server URL is given. filePath and hasAudio form the shared
 * state: recording, import results, clearing and downloads all rewrite them, and each change is
 * followed by refreshState, which derives the big button's touch handler and look from hasAudio.
 * Two java.util.Timer tasks drive recordProgressView, posting UI updates through runOnUiThread.
 */
package me.zang.android.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.zang.android.controller.AudioRecorder;
import me.zang.android.controller.MediaManager;
import me.zang.android.model.rx.RetryWithDelay;
import me.zang.android.util.Logger;
import me.zang.android.util.StorageProvider;
import me.zang.android.view.widget.LoadingView;
import me.zang.android.view.widget.PlayPauseButton;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioRecordActivity extends BaseActivity {

    /**
     * Filled by the view injector in onCreate. Of the methods here, only setLoading checks for
     * null before using them, and it checks just playerProgressView.
     */
    RelativeLayout recorderContainer;
    RelativeLayout mainContainer;
    TextView importVoiceIconTextView;
    TextView importVoiceTextView;
    LinearLayout importVoiceButton;
    LinearLayout clearVoiceButton;
    TextView clearVoiceIconTextView;
    TextView clearVoiceTextView;
    Button cancelButton;
    Button confirmButton;
    CircleProgressView recordProgressView;
    LoadingView playerProgressView;
    PlayPauseButton recordPlayButton;
    LinearLayout buttonContainer;
    Button backButton;
    LinearLayout importSdCardButton;
    LinearLayout importGoogleDriveButton;
    LinearLayout importDropboxButton;

    /**
     * Path of the current clip, where an empty string means none. It is set from the intent, a new
     * recording, an import or a download, and emptied by clearRecording or by a failed stop.
     */
    String        filePath;
    AudioRecorder recorder;
    Timer      recordTimer;
    Timer      playTimer;
    /**
     * True selects play mode and false selects record mode in refreshState. It is assigned
     * separately from filePath, so each writer updates both.
     */
    boolean hasAudio;
    private boolean positionedOffscreen;
    /**
     * When false, confirmRecording rejects an empty filePath; it defaults to true when the intent
     * lacks the extra.
     */
    private boolean canBeEmpty;
    /**
     * True while the import source buttons are slid in; onBackPressed then slides them out instead
     * of leaving the screen.
     */
    private boolean panelsShown;
    private StorageProvider storageProvider;
    private View[] animatedViews;
    private View[] slideViews;
    /**
     * Screen width plus 100 px, so a view shifted by it lies fully off screen; for example, a
     * width of 1080 gives 1180.
     */
    private int slideDistance;
    /**
     * Makes the entry animation run once per instance, not again on each later onStart, such as
     * after returning from a picker screen.
     */
    private boolean                     started;
    private ArrayList<String>           fileTypes;
    private String                      serverFileUrl;
    /**
     * The path the caller supplied, or the downloaded file. After readIntentExtras it is never
     * null, which the equals call in confirmRecording relies on.
     */
    String localFileUri;

    /**
     * ButterKnife.inject must follow setContentView, since it finds the views in the layout just
     * set. readIntentExtras and refreshState then use those views, so this order cannot be
     * swapped.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenName(getString(R.string.google_analytics_screen_name_my_no_setting));
        setContentView(R.layout.activity_audio_record);
        ButterKnife.inject(this);

        boolean fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        setFullScreen(fullScreen);

        storageProvider = StorageProvider.getInstance(this);
        recorder = new AudioRecorder(this);

        readIntentExtras();
        refreshState();
        initFileTypes();

    }

    /**
     * A non-empty local path wins and no download starts. For example, a null local path with a
     * server URL gives hasAudio false, filePath "" and a download. A server URL made only of
     * spaces starts nothing.
     */
    private void readIntentExtras() {
        canBeEmpty = getIntent().getBooleanExtra("can be Empty", true);
        localFileUri = getIntent().getStringExtra("localFileUri");
        serverFileUrl = getIntent().getStringExtra("serverFileUrl");
        hasAudio = localFileUri != null && !localFileUri.equals("");
        if (!hasAudio)
            localFileUri = "";
        filePath = localFileUri;
        if ("".equals(localFileUri) && serverFileUrl != null && !"".equals(serverFileUrl.trim())) {
            downloadServerFile(serverFileUrl);
        }
    }

    private void initFileTypes() {
        fileTypes = new ArrayList<>();

        fileTypes.add("audio/aac");
        fileTypes.add("audio/mpeg");
        fileTypes.add("audio/mp4");
        fileTypes.add("audio/mp3");
        fileTypes.add("audio/x-m4a");
        fileTypes.add("audio/vnd.wave");
        fileTypes.add("audio/wav");
        fileTypes.add("audio/x-wav");
        fileTypes.add("audio/x-caf");
    }

    /**
     * The entry animation is posted with a 1 ms delay rather than run directly, so it runs on a
     * later pass of the main looper instead of inside onStart.
     */
    @Override protected void onStart() {
        super.onStart();
        if (!started) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    onDelayedStart();
                }
            }, 1);

            started = true;
        }
    }

    final void onDelayedStart() {
        playBounceInAnimation();
    }

    /**
     * positionViewsOffscreen also builds the view arrays and slideDistance that animatePanels
     * reads, so animatePanels requires this to have run first.
     */
    private void playBounceInAnimation() {
        YoYo.with(Techniques.BounceInUp)
                .duration(700L)
                .playOn(mainContainer);
        positionViewsOffscreen();
    }

    /**
     * Plays a 500 ms slide-out and calls the real finish only from onAnimationEnd. As a result,
     * cancel and confirm close the screen about half a second after their result is set.
     */
    @Override public void finish() {
        YoYo.with(Techniques.SlideOutDown)
                .duration(500L)
                .withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        // The qualified AudioRecordActivity.super is needed because a plain super
                        // inside the anonymous listener would refer to the listener's own
                        // superclass.
                        AudioRecordActivity.super.finish();
                    }

                    @Override public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    }
                })
                .playOn(mainContainer);
    }

    /**
     * The slide views start one slideDistance to the right, moved there by a 1 ms animation.
     * positionedOffscreen keeps that shift to a single time, because translationXBy is relative
     * and a second call would push them a further slideDistance.
     */
    private void positionViewsOffscreen() {
        animatedViews = new View[] {
                recorderContainer, importVoiceButton, clearVoiceButton, buttonContainer
        };
        slideViews = new View[] {
                importSdCardButton, importGoogleDriveButton, importDropboxButton, backButton
        };

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        slideDistance = metrics.widthPixels + 100;

        if (!positionedOffscreen) {
            for (View view : slideViews) {
                view.animate().translationXBy(slideDistance).setDuration(1);
            }
            positionedOffscreen = true;
        }
    }

    /**
     * Stops playback first so the button and circle are reset before the import panels slide over
     * the controls.
     */
    public void onImportClick() {

        stopPlayback();
        animatePanels(true);
    }

    /**
     * Shifts both view groups by slideDistance, left to show and right to hide, using relative
     * translations, so show and hide calls must alternate to keep views on or off screen. Each
     * move lasts 400 ms. When showing, the main controls leave at delays 0, 50, 100 and 150 ms,
     * and the source buttons enter at 400, 450, 500 and 550 ms. When hiding, the source buttons
     * leave from 0 ms and the controls return from 400 ms.
     */
    private void animatePanels(final boolean show) {
        panelsShown = show;

        int delay = show ? 0 : 400;
        for (final View view : animatedViews) {
            view.animate()
                    .translationXBy(show ? -slideDistance : slideDistance)
                    .setDuration(400)
                    .setStartDelay(delay);
            delay += 50;
        }

        delay = show ? 400 : 0;
        for (final View view : slideViews) {
            view.animate()
                    .translationXBy(show ? -slideDistance : slideDistance)
                    .setDuration(400)
                    .setStartDelay(delay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override public void onAnimationEnd(Animator animation) {
                            view.setVisibility(show ? View.VISIBLE : View.GONE);
                        }

                        @Override public void onAnimationCancel(Animator animation) {
                        }

                        @Override public void onAnimationRepeat(Animator animation) {
                        }
                    });

            delay += 50;
        }
    }

    public void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 3 goes to Drive with fileTypes under "fileTypesToShow"; Dropbox uses code 2 and
     * the key "fileTypesList".
     */
    public void openGoogleDrive() {
        Intent intent = new Intent(this, GoogleDriveActivity.class);
        intent.putExtra("fileTypesToShow", fileTypes);
        startActivityForResult(intent, 3);
    }

    public void openDropbox() {
        Intent intent = new Intent(this, DropBoxActivity.class);
        intent.putExtra("fileTypesList", fileTypes);
        startActivityForResult(intent, 2);
    }

    public void goBack() {
        animatePanels(false);
    }

    /**
     * For code 1, a file over 5 * 1024 * 1024 = 5,242,880 bytes is refused before any state
     * changes. A null path counts as size 0 and passes the size check. The screen then has no
     * audio, shows an invalid-file alert and keeps the panels open. Codes 2 and 3 take the
     * returned "filePath" extra and always set hasAudio. A result other than RESULT_OK changes
     * nothing.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String audioPath = storageProvider.getFilePath(uri);

                long size = audioPath == null ? 0 : storageProvider.getFileSize(audioPath);
                if (size > 5 * 1024 * 1024) {
                    makeCrouton(getString(R.string.file_too_large), Style.ALERT);
                    return;
                }

                this.filePath = audioPath;
                this.hasAudio = audioPath == null ? false : true;
                refreshState();

                if (audioPath == null) {
                    makeCrouton(getString(R.string.file_invalid), Style.ALERT);
                } else {
                    animatePanels(false);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String audioPath = data.getStringExtra("filePath");
                this.filePath = audioPath;
                this.hasAudio = true;
                refreshState();
                animatePanels(false);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String audioPath = data.getStringExtra("filePath");
                this.filePath = audioPath;
                this.hasAudio = true;
                refreshState();
                animatePanels(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only request code 3 is examined, and a grant leads to no action here, so the user presses
     * the record button again after granting.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 3:
                // A request made while another is pending comes back at once with empty arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    @Override public void onBackPressed() {
        if (panelsShown) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only forgets the path and returns to record mode; no file is deleted here.
     */
    public void clearRecording() {
        filePath = "";
        hasAudio = false;
        stopPlayback();
        refreshState();
    }

    public void cancelRecording() {
        refreshState();
        stopPlayback();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * For example, started with "a.amr" and then recorded "b.amr", the result carries
     * localFileUri=b.amr. If "a.amr" is kept, the extra is left out. After clearing, it carries an
     * empty string. With canBeEmpty false, an empty path shows an alert and the screen stays open.
     */
    public void confirmRecording() {
        stopPlayback();
        refreshState();
        if (!canBeEmpty && (filePath == null || filePath.equals(""))) {
            makeCrouton(getString(R.string.you_should_provide_an_audio), Style.ALERT);
        } else {
            Intent data = new Intent();
            if (!localFileUri.equals(filePath)) {
                data.putExtra("localFileUri", filePath);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Installs a new listener on each refresh: play or stop on release when a clip exists,
     * otherwise press-and-hold recording. Both handlers return false, so the button's own touch
     * handling still runs after them.
     */
    private void updateTouchListener() {
        if (hasAudio) {
            recordPlayButton.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    return onPlayTouchReleased(v, event);
                }
            });
        } else {
            recordPlayButton.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    return onRecordTouch(v, event);
                }
            });
        }
    }

    /**
     * Only ACTION_UP acts. It starts playback when the button reports playing at that moment and
     * stops it otherwise.
     */
    final boolean onPlayTouchReleased(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (recordPlayButton.isPlaying()) {
                togglePlayback(true);
            } else {
                togglePlayback(false);
            }
        }
        return false;
    }

    /**
     * On press, recording starts only when not already started. On Android 6 and later, both
     * microphone and storage permission are required; if either is missing, the flag is reset and
     * both are requested. On release or cancel, the recording stops only when isLongPressed is
     * true; otherwise the record timer's limit ends it.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!recordPlayButton.isRecordingStarted()) {
                recordPlayButton.setRecordingStarted(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (
                        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
                    recordPlayButton.setRecordingStarted(false);
                    getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    getPermission(Manifest.permission.RECORD_AUDIO);
                } else {
                    setActionsDisabled(true);
                    startRecording();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (recordPlayButton.isLongPressed()) {
                recordPlayButton.setRecordingStarted(false);
                stopRecording();
                recordProgressView.setValue(0);
                refreshState();
                setActionsDisabled(false);
            }
        }
        return false;
    }

    /**
     * true disables confirm, cancel, import and clear, so the clip cannot be changed or the screen
     * left during recording. false enables clear again even when there is no clip, because callers
     * run it after refreshState.
     */
    final void setActionsDisabled(boolean recording) {
        confirmButton.setEnabled(!recording);
        setImportVoiceEnabled(!recording);
        setClearVoiceEnabled(!recording);
        cancelButton.setEnabled(!recording);
    }

    /**
     * An IOException gets its own message; any other failure gets the general one. In both cases
     * the timer never starts, because createRecordingFile throws first.
     */
    public void startRecording() {
        try {
            createRecordingFile();
            startRecordTimer();
        } catch (IOException e) {
            makeCrouton(getString(R.string.can_not_create_file_in_memory), Style.ALERT);
        } catch (Exception e) {
            e.printStackTrace();
            makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
        }
    }

    /**
     * Ticks every 100 ms, so each tick is 0.1 s. The circle's maximum of 600 is 60 s, and the
     * recording stops at tick 610, about 61 s. TimerTask runs on a background thread, so every UI
     * change is posted with runOnUiThread. ticks is a one-element array so the anonymous task can
     * change it.
     */
    public void startRecordTimer() {
        final int[] ticks = { 0 };
        // 600 + 10  is for offset
        recordProgressView.setMaxValue(600);
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override public void run() {
                ticks[0]++;
                if (ticks[0] == 610) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            finishRecording();
                        }
                    });
                    // The counter is reset before the progress update below is posted, so that
                    // final update shows 0.
                    ticks[0] = 0;
                    recordTimer.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateRecordProgress(ticks);
                    }
                });
            }

            void finishRecording() {
                stopRecording();
                recordPlayButton.setRecordingStarted(false);
                refreshState();
                setActionsDisabled(false);
            }

            // While the recorder is not recording, the circle is forced to 0, so updates posted
            // after a stop do not move it.
            void updateRecordProgress(int[] ticks) {
                float percent = ticks[0];
                if (!recorder.isRecording()) {
                    percent = 0;
                }
                recordProgressView.setValue(percent);
                Logger.debug("AudioRecord",
                        "mRecordProgressView.getMaxValue() = " + recordProgressView.getMaxValue()
                                + " percent = " + percent + " t[0] =" + ticks[0]);
            }
        }, 0, 100); //send delay and period
    }

    private void createRecordingFile() throws Exception, IOException {
        // The name is a millisecond timestamp plus ".amr". The path the recorder returns becomes
        // filePath as soon as recording starts.
        String fileName = new Date().getTime() + ".amr";
        filePath = recorder.startRecording(fileName);
    }

    /**
     * A RuntimeException from stop discards the clip with an empty path and no audio. The timer is
     * cancelled in both outcomes, but only if the recorder was still recording.
     */
    final void stopRecording() {
        if (recorder != null) {
            if (recorder.isRecording()) {
                try {
                    recorder.stopRecording();
                    hasAudio = true;
                } catch (RuntimeException e) {
                    filePath = "";
                    hasAudio = false;
                }
                recordTimer.cancel();
            }
        }
    }

    private void togglePlayback(boolean play) {
        if (play) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    /**
     * duration / 100 converts milliseconds to ticks. For example, a 4,250 ms clip gives a maximum
     * of 42, and the timer stops when ticks reaches 44, exceeding 43. A failure reading the
     * duration also stops it. Each stop resets ticks to 0, which updatePlayProgress treats as the
     * end of playback.
     */
    private void startPlayback() {
        playRecording();
        if (recorder != null) {
            final int[] ticks = { 0 };
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                @Override public void run() {
                    ticks[0]++;
                    try {
                        int duration = recorder.getDuration();
                        if (ticks[0] > (duration / 100) + 1) {
                            ticks[0] = 0;
                            playTimer.cancel();
                        }
                    } catch (Exception e) {
                        ticks[0] = 0;
                        playTimer.cancel();
                    }
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            updatePlayProgress(ticks);
                        }
                    });
                }

                void updatePlayProgress(int[] ticks) {
                    try {
                        // The maximum and value are set again on every tick from the recorder's
                        // duration; any exception skips that tick's update without cancelling the
                        // timer.
                        recordProgressView.setMaxValue(recorder.getDuration() / 100);
                        recordProgressView.setValue(ticks[0]);
                        Logger.debug("AudioRecord",
                                "mRecordProgressView.getMaxValue() = " + recordProgressView
                                        .getMaxValue() + " mAudioRecorder.getCurrentPosition() = "
                                        + recorder.getCurrentPosition() + " getDuration ="
                                        + recorder.getDuration() + " t[0] = " + ticks[0]);
                        // ticks is reset to 0 only when the timer stops, which signals the end of
                        // playback to the UI.
                        if (ticks[0] == 0) {
                            recordPlayButton.setPlaying(false);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 0, 100);
        }
    }

    /**
     * A failure in load is reported, and any play timer already running is cancelled.
     */
    private void playRecording() {
        try {
            recorder.load(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
            cancelPlayTimer();
        }
    }

    /**
     * Resets the button and circle, cancels the timer and releases the player. It is called before
     * import, clear, cancel and confirm.
     */
    private void stopPlayback() {
        recordPlayButton.setPlaying(false);
        recordProgressView.setValue(0);
        cancelPlayTimer();
        recorder.releasePlayer();
    }

    /**
     * playTimer stays null until the first playback.
     */
    private void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
        }
    }

    /**
     * Besides setEnabled, the disabled state removes the background (resource 0) and greys both
     * labels; setImportVoiceEnabled below does the same for import.
     */
    private void setClearVoiceEnabled(boolean enabled) {
        if (enabled) {
            clearVoiceButton.setEnabled(true);
            clearVoiceButton.setBackgroundResource(R.drawable.relative_layout_background);
            clearVoiceTextView.setTextColor(Color.WHITE);
            clearVoiceIconTextView.setTextColor(Color.WHITE);
        } else {
            clearVoiceButton.setEnabled(false);
            clearVoiceButton.setBackgroundResource(0);
            clearVoiceTextView.setTextColor(getResources().getColor(R.color.gray_angle_ic));
            clearVoiceIconTextView.setTextColor(getResources().getColor(R.color.gray_angle_ic));
        }
    }

    private void setImportVoiceEnabled(boolean enabled) {
        if (enabled) {
            importVoiceButton.setEnabled(true);
            importVoiceButton.setBackgroundResource(R.drawable.relative_layout_background);
            importVoiceTextView.setTextColor(Color.WHITE);
            importVoiceIconTextView.setTextColor(Color.WHITE);
        } else {
            importVoiceButton.setEnabled(false);
            importVoiceButton.setBackgroundResource(0);
            importVoiceTextView.setTextColor(getResources().getColor(R.color.gray_angle_ic));
            importVoiceIconTextView.setTextColor(getResources().getColor(R.color.gray_angle_ic));
        }
    }

    /**
     * Derives the touch handler, the clear button and the record or play look from hasAudio only.
     * Import, confirm and cancel are left to setActionsDisabled and setLoading.
     */
    final void refreshState() {
        updateTouchListener();
        setClearVoiceEnabled(hasAudio);
        setPlayMode(hasAudio);
    }

    /**
     * playMode true gives the play look by calling setRecording(false).
     */
    private void setPlayMode(boolean playMode) {
        recordPlayButton.setRecording(playMode == false);
    }

    /**
     * Shows the loading state, downloads on the io scheduler and delivers results on the main
     * thread. Failures go through RetryWithDelay, with its two numbers passed as they are, before
     * onError runs.
     */
    private void downloadServerFile(String serverFileUrl) {
        setLoading(true);
        MediaManager.getInstance(this)
                .prepareDownload(serverFileUrl, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(500, 2000))
                .subscribe(new Observer() {
                    @Override public void onNext(Object fileName) {
                        onFileDownloaded((String) fileName);
                    }

                    @Override public void onCompleted() {
                    }

                    // An IOException ends loading with an error. The "data not ready" message
                    // keeps the loading indicator and marks audio as present. Any other error ends
                    // loading with the general error, and recording a new clip stays possible.
                    @Override public void onError(Throwable e) {
                        if (e instanceof IOException) {
                            hasAudio = false;
                            setLoading(false);
                            showMemoryInaccessibleError();
                            onCompleted();
                        } else if ("data not ready".equals(e.getMessage())) {
                            hasAudio = true;
                            setLoading(true);
                            refreshState();
                        } else {
                            e.printStackTrace();
                            setLoading(false);
                            refreshState();
                            makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        }
                    }

                    // The local path is the external storage root, two string resources, a slash
                    // and the file name. localFileUri takes the same value, so confirming without
                    // changes returns no new path.
                    public void onFileDownloaded(String fileName) {
                        setLoading(false);
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        filePath = filePath
                                + getString(R.string.external_storage_directory)
                                + getString(R.string.external_storage_files_directory)
                                + "/"
                                + fileName;
                        localFileUri = filePath;
                        hasAudio = true;
                        refreshState();
                    }
                });
    }

    /**
     * Acts only once playerProgressView is bound. Loading shows the spinner, dims the button to
     * 60% opacity and disables it, confirm, import and clear, while cancel stays usable. Ending
     * loading enables clear again regardless of hasAudio, which is why onFileDownloaded follows it
     * with refreshState.
     */
    final void setLoading(boolean isLoading) {
        if (playerProgressView != null) {
            setPlayMode(isLoading == false);
            confirmButton.setEnabled(!isLoading);
            setImportVoiceEnabled(!isLoading);
            setClearVoiceEnabled(!isLoading);
            playerProgressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            recordPlayButton.setAlpha(isLoading ? 0.6f : 1f);
            recordPlayButton.setEnabled(isLoading ? false : true);
        }
    }
}
