/*
 * Runs a Google sign-in and finishes with a result code that the calling activity reads. Once the
 * Play services client is connected and GET_ACCOUNTS is granted, loadUserInfo reads the account
 * name, fetches an OAuth token on an io thread and exchanges it for an app sign-in through
 * AccountManager. Errors are sorted in loadUserInfo's onError: some show an alert and cancel,
 * while others stay silent so that an authorization or resolution screen can report back through
 * onActivityResult, which reconnects the client. The isResolving and shouldResolve flags are saved
 * across recreation and decide whether onConnectionFailed starts a resolution or cancels. A 401
 * from the sign-in falls back to fetching the Google profile with the cached token, may download
 * its picture after a storage permission check, and returns the profile as extras.
 */
package me.zang.android.view.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.gson.internal.LinkedTreeMap;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.MissingFormatArgumentException;

import me.zang.android.ZangApp;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.SignInWithGoogleManager;
import me.zang.android.model.entity.User;
import me.zang.android.rest.exception.NoConnectionException;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.util.Logger;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInWithGoogleActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = "SignInWithGoogle";

  /**
   * These are the request codes for the connection-resolution screen (the Play services error
   * dialog reuses it) and for the authorization screen carried by UserRecoverableAuthException;
   * onActivityResult switches on them.
   */
  private static final int RC_SIGN_IN = 1;
  private static final int RC_AUTHORIZE = 11;

  /**
   * Every requestPermission call uses this code, so each of them lands in the GET_ACCOUNTS branch
   * of onRequestPermissionsResult; the storage branch there matches code 2 instead.
   */
  private static final int PERMISSION_CONTACTS = 1;

  private static final String KEY_IS_RESOLVING = "is_resolving";
  private static final String KEY_SHOULD_RESOLVE = "should_resolve";

  private GoogleApiClient googleApiClient;
  private SignInWithGoogleManager signInManager;
  /**
   * Once getToken succeeds, the token is cached here: fetchIdToken reuses it, handleSignInError
   * then skips disconnecting, and the 401 fallback passes it to the user-info request.
   */
  private String token;

  // Bound by SignInWithGoogleActivity$$ViewInjector
  public TextView status;

  /**
   * Set by the 401 fallback when the profile arrives, and read again when the storage permission
   * is granted and the picture upload resumes.
   */
  LinkedTreeMap<String, String> userInfo;

  /**
   * True while a resolution or authorization screen started here is pending, so onConnectionFailed
   * does not start a second one.
   */
  private boolean isResolving = false;
  /**
   * Set by handleSignInError and cleared by onConnected and by the cancel paths;
   * onConnectionFailed resolves only when this is true.
   */
  boolean shouldResolve = false;

  /**
   * Copies four profile fields and the downloaded picture path (null when there is none) into the
   * result under code 123; any key missing from the map yields a null extra.
   */
  public void returnResult(LinkedTreeMap<String, String> userInfo, String imagePath) {
    Intent intent = new Intent();
    intent.putExtra("name", userInfo.get("name"));
    intent.putExtra("given_name", userInfo.get("given_name"));
    intent.putExtra("family_name", userInfo.get("family_name"));
    intent.putExtra("email", userInfo.get("email"));
    intent.putExtra("picture", imagePath);
    setResult(123, intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActivityAnimation(ActivityAnimation.FADE_IN);

    setContentView(R.layout.activity_sign_in_with_google);
    ButterKnife.inject(this);
    signInManager = new SignInWithGoogleManager(this, this, this);
    // The connect calls below act on the manager's client.
    googleApiClient = signInManager.getGoogleApiClient();

    // Restoring the flags keeps a pending resolution from being started again after the activity
    // is recreated.
    if (savedInstanceState != null) {
      isResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
      shouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
    }
  }

  private void loadUserInfo() {
    // When the permission is missing, checkAccountPermission has already asked for it, and
    // onRequestPermissionsResult calls back into here once it is granted.
    if (!checkAccountPermission()) {
      return;
    }
    // The chain subscribes on io, so results are moved to the main thread because the handlers
    // show alerts and call finish.
    createUserObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<User>() {
      @Override
      public void onCompleted() {

      }

      @SuppressWarnings("ConstantConditions") @Override
      public void onError(Throwable e) {
        String msg = getString(R.string.sorry_something_went_wrong);
        if (e instanceof RestError) {
          RestError restError = (RestError) e;
          // A 401 is silent because handleError, run through doOnError before this callback, has
          // already started the token fallback, and that fallback finishes the activity itself.
          if (restError.getStatus() == 401) {
            msg = "";
          } else if (restError.getStatus() == 333) {
            Intent i = new Intent();
            i.putExtra("extra_force_update_message", restError.getMessage());
            i.putExtra("extra_force_update_link", restError.getLink());
            setResult(33, i);
            finish();
            return;
          }
        } else if (e instanceof NoConnectionException) {
          msg = getString(R.string.no_internet_connection);
        } else if ("empty token".equals(e.getMessage())) {

        } else if (e instanceof IllegalStateException) {
          // fetchIdToken and createUserObservable wrap their failures in IllegalStateException,
          // including the case where an authorization screen was just started, but not a network
          // or auth error of the token request. The empty message keeps the activity open so
          // onActivityResult can continue.
          msg = "";
        } else if (e instanceof MissingFormatArgumentException) {
          msg = getString(R.string.cannot_get_user_info);
        }

        // An empty message keeps the activity open. Otherwise the alert is shown and the cancel is
        // delayed 1500 ms on the status view's thread so the alert stays visible.
        if (!"".equals(msg)) {
          makeCrouton(msg, Style.ALERT);
          status.postDelayed(() -> finishCanceled(), 1500);
        }
      }

      final void finishCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }

      @Override
      public void onNext(User user) {

        // The phone verification value "unverified" yields result 22; a null user, or any other
        // value, yields RESULT_OK.
        if (user != null
            && user.getVerificationStatus() != null
            && user.getVerificationStatus().getPhone() != null
            && user.getVerificationStatus().getPhone().equals("unverified")) {

          setResult(22);
        } else {
          setResult(Activity.RESULT_OK);
        }
        finish();
      }
    });
  }

  /**
   * Any exception while building the chain (for example, from getAccountName) calls
   * handleSignInError and is wrapped in IllegalStateException, which onError handles silently.
   */
  private Observable createUserObservable() {
    try {
      String name = Plus.AccountApi.getAccountName(googleApiClient);
      // A null account name becomes MissingFormatArgumentException, which onError reports as
      // "cannot get user info".
      if (name == null) {
        return Observable.error(new MissingFormatArgumentException("the name must not be empty: " + name));
      }
      String scope = "oauth2:profile email";
      // Account, then token, then app sign-in; doOnError sees a failure from either step before
      // the subscriber does, and subscribeOn io keeps the blocking getToken call off the main
      // thread.
      return Observable.just(new Account(name, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE))
          .flatMap(account -> fetchIdToken(scope, account))
          .flatMap(idToken -> loginWithGoogle(scope, (String) idToken))
          .doOnError(throwable -> handleError((Throwable) throwable))
          .subscribeOn(Schedulers.io());

    } catch (Exception e) {
      handleSignInError();
      e.printStackTrace();
      return Observable.error(new IllegalStateException(e));
    }
  }

  private Observable fetchIdToken(String scope, Account account) {
    // A later pass, such as the one that starts on the next onStart or onConnected, reuses the
    // token instead of calling getToken again.
    if (token != null) {
      return Observable.just(token);
    }

    try {
      token = GoogleAuthUtil.getToken(getApplicationContext(), account, scope);
    } catch (UserRecoverableAuthException e) {
      if (token == null) {
        Intent intent = e.getIntent();
        // Launches the consent screen and marks it pending; its result returns under RC_AUTHORIZE,
        // and the wrapped error keeps onError silent meanwhile.
        startActivityForResult(intent, RC_AUTHORIZE);
        isResolving = true;
      }
      return Observable.error(new IllegalStateException(e));
    } catch (IOException | GoogleAuthException e) {
      Logger.error(TAG, "Error retrieving ID token.", e);
      return Observable.error(e);
    } catch (Exception e) {
      handleSignInError();
      return Observable.error(new IllegalStateException(e));
    }
    return Observable.just(token);
  }

  /**
   * A null token becomes a Throwable with the message "empty token", which onError and handleError
   * match by message and leave without an alert.
   */
  final Observable loginWithGoogle(String scope, String idToken) {
    return idToken != null ? AccountManager.getInstance(this).signInWithThirdParty("google", scope, idToken)
        : Observable.error(new Throwable("empty token"));
  }

  private void handleError(Throwable throwable) {
    if (throwable instanceof RestError) {
      RestError restError = (RestError) throwable;
      // This runs from doOnError on the io thread and uses the token cached by fetchIdToken.
      if (restError.getStatus() == 401) {
        loginWithToken(token);
      }
    } else if ("empty token".equals(throwable.getMessage())) {

    }
  }

  private void loginWithToken(String token) {
    // When checkConnection returns true, the fallback is skipped and the activity stays open.
    if (checkConnection()) {
      return;
    }

    // The static handler given to doOnNext does nothing, so the profile is handled in onNext; an
    // error is ignored and the activity stays open.
    ZangApp.getRestClient().getGoogleApi().getUserInfo(token).doOnNext(SignInWithGoogleActivity::handleUserInfo).subscribe(new Observer() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(Object o) {
        handleUserInfo((LinkedTreeMap<String, String>) o);
      }

      // On API 23 and later, a missing WRITE_EXTERNAL_STORAGE permission means the permission is
      // requested and this handler stops; onRequestPermissionsResult with code 2 then resumes the
      // upload from userInfo. A profile without a picture is returned at once.
      public void handleUserInfo(LinkedTreeMap<String, String> map) {
        String picture = map.get("picture");
        userInfo = map;
        if (null != picture) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = (ContextCompat
                .checkSelfPermission(SignInWithGoogleActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);

            if (!hasPermission) {
              SignInWithGoogleActivity.this.getPermission("android.permission.WRITE_EXTERNAL_STORAGE");
              return;
            }
          }
          uploadPicture(picture);

        } else {
          returnResult(userInfo, null);
        }
      }
    });
  }

  private static void handleUserInfo(LinkedTreeMap map) {
    // Nothing to do with the user info at this stage.
  }

  /**
   * Both outcomes finish with code 123: on success the emitted value is passed as the picture
   * path, and on failure the profile is returned without one.
   */
  public void uploadPicture(String url) {
    signInManager.downloadPhoto(url).subscribe(new Observer<Object>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        returnResult(userInfo, null);
      }

      @Override
      public void onNext(Object o) {
        returnResult(userInfo, (String) o);
      }
    });
  }

  /**
   * Request Google contacts group permissions.
   */
  private boolean checkAccountPermission() {
    // Returns true only when GET_ACCOUNTS is already granted. Otherwise it shows the rationale
    // dialog, whose OK asks again, or it requests directly; either way the answer arrives in
    // onRequestPermissionsResult.
    boolean isNotAccess = ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS")
        != PackageManager.PERMISSION_GRANTED;

    if (isNotAccess) {

      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.GET_ACCOUNTS")) {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        new MaterialDialog.Builder(this).title(R.string.google_permission_denied_title)
            .content(getString(R.string.google_permission_denied_content, getString(R.string.app_display_name)))
            .positiveText(R.string.ok)
            .onPositive((dialog, action) -> onPermissionDialogAction(dialog, action))
            .show();
      } else {
        // Contacts permission has not been granted yet. Request it directly.
        requestPermission("android.permission.GET_ACCOUNTS");
      }
      return false;
    }

    return true;
  }

  private void onPermissionDialogAction(MaterialDialog dialog, DialogAction which) {
    requestPermission("android.permission.GET_ACCOUNTS");
  }

  private void requestPermission(String perm) {
    ActivityCompat.requestPermissions(this, new String[] { perm }, PERMISSION_CONTACTS);
  }

  final void cancelSignIn() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (checkConnection()) {
      // When checkConnection returns true, the activity finishes after 2000 ms instead of loading.
      new Handler().postDelayed(() -> finish(), 2000);
    } else {
      loadUserInfo();
    }
  }

  /**
   * Marks that the next connection failure should be resolved; the client is disconnected only
   * when no screen is pending and no token has been obtained.
   */
  private void handleSignInError() {
    shouldResolve = true;
    if (!isResolving && token == null) {
      signInManager.disconnect();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    signInManager.resetConnection();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_IS_RESOLVING, isResolving);
    outState.putBoolean(KEY_SHOULD_RESOLVE, shouldResolve);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

    switch (requestCode) {

      case RC_SIGN_IN:
        // Any result other than OK from the resolution screen clears shouldResolve and cancels. On
        // OK the client reconnects, and onConnected loads again.
        if (resultCode != RESULT_OK) {
          shouldResolve = false;
          cancelSignIn();
        } else if (resultCode == RESULT_OK) {
          isResolving = false;
          googleApiClient.connect();
        }
        break;

      case RC_AUTHORIZE:
        // After consent, the client reconnects so that onConnected runs loadUserInfo again; token
        // is still null, so getToken is retried.
        if (resultCode == RESULT_OK) {
          isResolving = false;
          googleApiClient.connect();
        } else {
          cancelSignIn();
        }
        break;

      // This code finishes with RESULT_OK only on an OK result; any other result leaves the
      // activity open.
      case 22:
        if (resultCode == RESULT_OK) {
          setResult(Activity.RESULT_OK);
          finish();
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Logger.debug(TAG, "onRequestPermissionsResult:" + requestCode);
    if (requestCode == PERMISSION_CONTACTS) {
      // An empty grantResults array, as from a cancelled request, counts as a denial and cancels
      // the sign-in.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        loadUserInfo();
      } else {
        Logger.debug(TAG, "GET_ACCOUNTS Permission Denied.");
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    } else if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      uploadPicture(userInfo.get("picture"));
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    Logger.debug(TAG, "onConnected:" + bundle);
    // Clearing the flag means that a later failure cancels instead of starting another resolution.
    shouldResolve = false;
    loadUserInfo();
  }

  @Override
  public void onConnectionSuspended(int cause) {
    Log.w(TAG, "onConnectionSuspended:" + cause);
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Logger.debug(TAG, "onConnectionFailed:" + result);

    // For example, after handleSignInError sets shouldResolve with nothing pending, a failure that
    // has a resolution starts that resolution under RC_SIGN_IN, and a failed launch falls back to
    // a plain reconnect. If nothing was requested, or a screen is already pending, the sign-in is
    // cancelled.
    if (!isResolving && shouldResolve) {
      if (result.hasResolution()) {
        try {
          result.startResolutionForResult(this, RC_SIGN_IN);
          isResolving = true;
        } catch (IntentSender.SendIntentException e) {
          Logger.error(TAG, "Could not resolve ConnectionResult.", e);
          isResolving = false;
          googleApiClient.connect();
        }
      } else {
        showPlayServicesError(result);
      }
    } else {
      cancelSignIn();
    }
  }

  /**
   * The dialog's result returns under RC_SIGN_IN, and cancelling it cancels the sign-in. If Play
   * services reports SUCCESS here, nothing is shown and the activity stays open.
   */
  private void showPlayServicesError(ConnectionResult result) {
    GoogleApiAvailability playApi = GoogleApiAvailability.getInstance();
    int errorCode = playApi.isGooglePlayServicesAvailable(this);
    if (errorCode != ConnectionResult.SUCCESS) {
      if (playApi.isUserResolvableError(errorCode)) {
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            shouldResolve = false;
            cancelSignIn();
          }
        };
        playApi.getErrorDialog(this, errorCode, RC_SIGN_IN, onCancelListener).show();
      } else {
        Log.w(TAG, "Google Play Services Error:" + result);
        Toast.makeText(this, playApi.getErrorString(errorCode), Toast.LENGTH_SHORT).show();
        shouldResolve = false;
        cancelSignIn();
      }
    }
  }
}
