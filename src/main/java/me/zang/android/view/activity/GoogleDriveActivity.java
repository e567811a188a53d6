/*
 * Lets the user pick a file from Google Drive and hands back the local path of its download. Each
 * start connects the Drive client through the manager. A successful connection checks storage
 * permission and opens the Drive picker. The chosen DriveId is then downloaded with progress shown
 * in the loading view, and the path is returned as the 'filePath' result before finishing. Failed
 * connections go through Play Services resolution screens, tracked by the isResolving and
 * shouldResolve flags, which survive recreation through the saved state. A cancel at the
 * resolution, picker or error-dialog step ends the activity with RESULT_CANCELED.
 */
package me.zang.android.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import me.zang.android.controller.GoogleDriveManager;
import me.zang.android.rest.exception.FileSizeException;
import me.zang.android.util.Logger;
import me.zang.android.view.widget.LoadingView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleDriveActivity extends BaseActivity
        implements OnRequestPermissionsResultCallback,
        ConnectionCallbacks,
        OnConnectionFailedListener {

  private static final String TAG = "GoogleDrive";
  /**
   * Request codes for resolution screens, permission requests, download results and the picker;
   * each branch in onActivityResult or onRequestPermissionsResult keys off one of them.
   */
  private static final int REQUEST_CODE_RESOLUTION = 1;
  private static final int REQUEST_CODE_OPENER = 2;
  private static final int REQUEST_CODE_FILE_DOWNLOAD = 11;
  private static final int REQUEST_CODE_PICKER = 22;
  private static final String IS_RESOLVING_KEY = "is_resolving";
  private static final String SHOULD_RESOLVE_KEY = "should_resolve";
  /**
   * True while a resolution screen is showing; it stops connectIfNotResolving from connecting
   * again until that screen returns.
   */
  private boolean isResolving = false;
  /**
   * Set on each start and cleared once connected or when the user gives up; onConnectionFailed
   * only starts a resolution while it is true, otherwise it cancels the activity.
   */
  private boolean shouldResolve = false;
  TextView loadingTextView;
  LoadingView loadingView;
  private GoogleDriveManager driveManager;
  private String[] fileTypesToShow;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_drive);
    setScreenName(getString(R.string.google_analytics_screen_name_google_drive));
    ButterKnife.inject(this);
    // The activity is passed for all three arguments, as it implements both connection listener
    // interfaces whose onConnected and onConnectionFailed follow below.
    driveManager = new GoogleDriveManager(this, this, this);

    // Restoring the flags keeps a resolution that was already in progress before recreation from
    // being started a second time.
    if (savedInstanceState != null) {
      // Restore saved state
      isResolving = savedInstanceState.getBoolean(IS_RESOLVING_KEY);
      shouldResolve = savedInstanceState.getBoolean(SHOULD_RESOLVE_KEY);
    }

    // The optional extra lists MIME types for the picker, so a list of two types becomes a
    // two-element array; with no extra the array stays null and openFilePicker sets no filter.
    ArrayList<String> fileTypes =
        getIntent().getStringArrayListExtra("fileTypesToShow");
    if (fileTypes != null) {
      fileTypesToShow = new String[fileTypes.size()];
      fileTypesToShow = fileTypes.toArray(fileTypesToShow);
    }
  }

  private void cancelAndFinish() {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Every start re-arms resolution, then connects unless a resolution screen is still open;
    // onStop disconnects, so each visible period gets its own connection.
    shouldResolve = true;
    connectIfNotResolving();
  }

  private void connectIfNotResolving() {
    if (!isResolving) {
      driveManager.connect();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    driveManager.disconnect();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(IS_RESOLVING_KEY, isResolving);
    outState.putBoolean(SHOULD_RESOLVE_KEY, shouldResolve);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
    // A resolution that returns OK clears isResolving and reconnects, while any other result gives
    // up and cancels; a picker result carries the chosen DriveId in its extra, and a canceled
    // picker cancels the activity.
    switch (requestCode) {
      case REQUEST_CODE_RESOLUTION:
        if (resultCode == RESULT_OK) {
          isResolving = false;
          connectIfNotResolving();
        } else {
          shouldResolve = false;
          cancelAndFinish();
        }
        break;
      case REQUEST_CODE_PICKER:
        if (resultCode == RESULT_OK) {
          DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
          downloadFile(driveId);
        } else {
          cancelAndFinish();
        }
        break;
      // Only an OK result reconnects here; any other result is ignored and the activity stays
      // open.
      case REQUEST_CODE_FILE_DOWNLOAD:
        if (resultCode == RESULT_OK) {
          isResolving = false;
          connectIfNotResolving();
        }
        break;
    }
  }

  /**
   * The ring starts at 1 of 100 so it is visibly non-empty before the first progress report.
   */
  public void downloadFile(DriveId driveId) {
    CircleProgressView circleProgressView = loadingView.getCircleProgressView();
    circleProgressView.setMaxValue(100);
    circleProgressView.setValue(1);
    // The download runs on the io scheduler and its results are delivered on the main thread, so
    // the observer can update views and finish the activity.
    driveManager.downloadFile(driveId, (soFar, total) -> onDownloadProgress(circleProgressView, soFar, total))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onNext(Object o) {
            // The emitted item is the local file path as a String.
            onFileDownloaded((String) o);
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            String errorMessage = getString(R.string.sorry_something_went_wrong);
            if (e instanceof FileSizeException) {
              errorMessage = getString(R.string.file_too_large);
            }
            makeCrouton(errorMessage, Style.ALERT);
            // The alert stays visible for 2000 ms before the activity finishes, without setting a
            // result.
            new Handler().postDelayed(() -> finishActivity(), 2000);
          }

          final void finishActivity() {
            finish();
          }

          public void onFileDownloaded(String filePath) {
            Logger.debug(TAG, "Download successful. file is saved in:  " + filePath);
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            setResult(RESULT_OK, intent);
            finish();
          }
        });
  }

  /**
   * Converts the byte counts to a percentage for the ring: 512 of 2048 gives 25.0, animated over
   * 1000 ms. A report of 0 is raised to 1 so the ring does not drop back to empty.
   */
  final void onDownloadProgress(CircleProgressView progressView, long soFar, long total) {
    float percent = (float) soFar / total * 100;
    Logger.debug(TAG, "Download progress: " + soFar + ", " + total + " percent: "
        + percent);
    percent = percent == 0 ? 1 : percent;
    progressView.setValueAnimated(percent, 1000L);
    loadingTextView.setText(getString(R.string.downloading));
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    Logger.debug(TAG, "onConnected:" + connectionHint);
    // Connection ends the need to resolve. The picker opens now only if permission is already
    // held; otherwise checkStoragePermission asks for it, and onRequestPermissionsResult opens the
    // picker once it is granted.
    shouldResolve = false;
    if (checkStoragePermission()) {
      openFilePicker();
    }
  }

  /**
   * Runtime permission applies from Marshmallow (API 23), so older versions always report granted;
   * when it is missing, a request is started and false is returned so the caller waits for the
   * result.
   */
  public boolean checkStoragePermission() {
    boolean granted = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int permissionCheck =
          ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        granted = false;
      }
    }
    return granted;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // Only request code 2 is handled, and the picker opens only when the first result is
      // granted; a denial leaves the activity open with nothing shown.
      case REQUEST_CODE_OPENER:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openFilePicker();
        }
        break;
    }
  }

  public void openFilePicker() {
    try {
      OpenFileActivityBuilder builder = Drive.DriveApi.newOpenFileActivityBuilder();
      if (fileTypesToShow != null) {
        builder = builder.setMimeType(fileTypesToShow);
      }
      // The picker is built against the connected client, and its choice returns to
      // onActivityResult under REQUEST_CODE_PICKER.
      IntentSender intentSender = builder.build(driveManager.getClient());
      startIntentSenderForResult(intentSender, REQUEST_CODE_PICKER, null, 0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      Log.w(TAG, "Unable to send intent", e);
      makeCrouton(e.toString(), Style.ALERT);
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    Log.w(TAG, "onConnectionSuspended:" + cause);
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Logger.debug(TAG, "onConnectionFailed:" + connectionResult);
    // A resolution is tried only when none is open and shouldResolve is set; a failure after
    // connecting, or while a resolution is already open, cancels the activity. If starting the
    // resolution throws, the flag is cleared and a new connection attempt follows.
    if (!isResolving && shouldResolve) {
      if (connectionResult.hasResolution()) {
        try {
          connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
          isResolving = true;
        } catch (IntentSender.SendIntentException e) {
          Logger.error(TAG, "Could not resolve ConnectionResult.", e);
          isResolving = false;
          connectIfNotResolving();
        }
      } else {
        showPlayServicesError(connectionResult);
      }
    } else {
      cancelAndFinish();
    }
  }

  /**
   * Acts only when Play Services itself is unavailable: a user-fixable problem shows the system
   * dialog, whose result also arrives under REQUEST_CODE_RESOLUTION, and anything else shows a
   * toast and cancels. When availability reports success, nothing is shown.
   */
  private void showPlayServicesError(ConnectionResult connectionResult) {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    int playServiceResultCode = availability.isGooglePlayServicesAvailable(this);
    if (playServiceResultCode != ConnectionResult.SUCCESS) {
      if (availability.isUserResolvableError(playServiceResultCode)) {
        availability.getErrorDialog(this, playServiceResultCode, REQUEST_CODE_RESOLUTION, dialog -> onErrorDialogCancelled(dialog)).show();
      } else {
        Log.w(TAG, "Google Play Services Error:" + connectionResult);
        String errorString = availability.getErrorString(playServiceResultCode);
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
        shouldResolve = false;
        cancelAndFinish();
      }
    }
  }

  /**
   * Cancelling the dialog counts as giving up, so later failures are not resolved again.
   */
  private void onErrorDialogCancelled(DialogInterface dialog) {
    shouldResolve = false;
    cancelAndFinish();
  }
}
