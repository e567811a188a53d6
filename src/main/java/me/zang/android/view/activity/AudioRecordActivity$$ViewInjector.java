/*
 * Binds the views of AudioRecordActivity's layout to its fields and wires its click handlers, then
 * clears those fields again. inject looks up each id through the finder in the given source, casts
 * it into the matching field and, for the clickable ones, installs a listener that forwards the
 * click to a method of the activity. reset nulls every field that inject set. inject needs the
 * layout to be in place already, and the fields it fills are what the activity's own methods read
 * afterwards.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

import me.zang.android.view.widget.LoadingView;
import me.zang.android.view.widget.PlayPauseButton;

public class AudioRecordActivity$$ViewInjector {
  /**
   * Every lookup is required: findRequiredView throws when the id is not found in source, and the
   * quoted text is only used in that error message. Each cast throws ClassCastException if the
   * layout holds a different widget type under the id, so the field types here and the layout must
   * agree. target is final because the anonymous listeners capture it.
   */
  public static void inject(final ButterKnife.Finder finder, final me.zang.android.view.activity.AudioRecordActivity target, Object source) {
    // One local is reused for every lookup; each listener calls target rather than view, so
    // reassigning view later does not change what an earlier listener does.
    View view;
    view = finder.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
    target.mainContainer = (RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.importVoiceIconTextView, "field 'mImportVoiceIconTextView'");
    target.importVoiceIconTextView = (TextView) view;

    view = finder.findRequiredView(source, R.id.importVoiceTextView, "field 'mImportVoiceTextView'");
    target.importVoiceTextView = (TextView) view;

    view = finder.findRequiredView(source, R.id.importVoiceButton, "field 'mImportVoiceButton' and method 'onImportClick'");
    target.importVoiceButton = (LinearLayout) view;
    // DebouncingOnClickListener drops clicks that follow too quickly on one another, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.onImportClick();
              }
            });

    // The click calls clearRecording, which empties the clip path and puts the big button back
    // into record mode.
    view = finder.findRequiredView(source, R.id.clearVoiceButton, "field 'mClearVoiceButton' and method 'onClearVoice'");
    target.clearVoiceButton = (LinearLayout) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.clearRecording();
              }
            });

    view = finder.findRequiredView(source, R.id.clearVoiceIconTextView, "field 'mClearVoiceIconTextView'");
    target.clearVoiceIconTextView = (TextView) view;

    view = finder.findRequiredView(source, R.id.clearVoiceTextView, "field 'mClearVoiceTextView'");
    target.clearVoiceTextView = (TextView) view;

    // cancelRecording sets RESULT_CANCELED and then starts the activity's animated finish.
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'mCancelButton' and method 'onCancelButton'");
    target.cancelButton = (Button) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.cancelRecording();
              }
            });

    // confirmRecording may keep the screen open and only show an alert when an empty clip is not
    // allowed.
    view = finder.findRequiredView(source, R.id.confirmButton, "field 'mConfirmButton' and method 'onConfirmButton'");
    target.confirmButton = (Button) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.confirmRecording();
              }
            });

    // recordProgressView is shared by recording and playback: the activity's two timers set its
    // maximum and value in both cases.
    view = finder.findRequiredView(source, R.id.recordProgressView, "field 'mRecordProgressView'");
    target.recordProgressView = (CircleProgressView) view;

    view = finder.findRequiredView(source, R.id.playerProgressView, "field 'mPlayerProgressView'");
    target.playerProgressView = (LoadingView) view;

    // No listener is set here; the activity attaches its own touch listener to recordPlayButton
    // and replaces it whenever the audio state changes.
    view = finder.findRequiredView(source, R.id.recordPlayButton, "field 'mRecordPlayButton'");
    target.recordPlayButton = (PlayPauseButton) view;

    // goBack slides the import source buttons away again; the system back key reaches the same
    // method while they are shown.
    view = finder.findRequiredView(source, R.id.backButton, "field 'mBackButton' and method 'backButton'");
    target.backButton = (Button) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.goBack();
              }
            });

    // The three import sources open other screens for a result, which come back to the activity's
    // onActivityResult under request codes 1, 2 and 3.
    view = finder.findRequiredView(source, R.id.importSDCardButton, "field 'mImportSDCardButton' and method 'importFromSdCard'");
    target.importSdCardButton = (LinearLayout) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.openFilePicker();
              }
            });

    view = finder.findRequiredView(source, R.id.importGoogleDriveButton, "field 'mImportGoogleDriveButton' and method 'importFromGoogleDrive'");
    target.importGoogleDriveButton = (LinearLayout) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.openGoogleDrive();
              }
            });

    view = finder.findRequiredView(source, R.id.importDropboxButton, "field 'mImportDropboxButton' and method 'importFromDropbox'");
    target.importDropboxButton = (LinearLayout) view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View v) {
                target.openDropbox();
              }
            });

    // recorderContainer and buttonContainer are only bound, not clickable; the activity slides
    // them out and back together with the import and clear buttons.
    view = finder.findRequiredView(source, R.id.recorderContainer, "field 'mRecorderContainer'");
    target.recorderContainer = (RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.buttonContainer, "field 'mButtonContainer'");
    target.buttonContainer = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer references the views; the click
   * listeners stay attached to the views themselves.
   */
  public static void reset(me.zang.android.view.activity.AudioRecordActivity target) {
    target.mainContainer = null;
    target.importVoiceIconTextView = null;
    target.importVoiceTextView = null;
    target.importVoiceButton = null;
    target.clearVoiceButton = null;
    target.clearVoiceIconTextView = null;
    target.clearVoiceTextView = null;
    target.cancelButton = null;
    target.confirmButton = null;
    target.recordProgressView = null;
    target.playerProgressView = null;
    target.recordPlayButton = null;
    target.backButton = null;
    target.importSdCardButton = null;
    target.importGoogleDriveButton = null;
    target.importDropboxButton = null;
    target.recorderContainer = null;
    target.buttonContainer = null;
  }
}
