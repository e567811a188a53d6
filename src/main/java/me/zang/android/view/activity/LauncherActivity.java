/*
 * Routes app launch to the sign-in screen or the main screen, depending on whether an access token
 * is stored, after a one-second splash unless the 'restart' extra is set. It also registers or
 * unregisters for push messages to match the sign-in state, and routes again each time the
 * launched screen returns, unless that screen was canceled.
 */
package me.zang.android.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.alohi.android.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import me.zang.android.model.TokenProvider;
import me.zang.android.service.GCMRegistrationIntentService;

public class LauncherActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);
    setStatusBarAlpha(0);
    if (getIntent().getBooleanExtra("restart", false)) {
      startMainOrAuth();
    } else {
      new Handler().postDelayed(() -> startMainOrAuth(), 1000);
    }
  }

  @Override
  protected void setStatusBarAlpha(int alpha) {
    // Translucency is applied only from KitKat (API 19), matching @TargetApi(KITKAT) on
    // setTranslucentStatus.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setTranslucentStatus(true);
    }
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    // onCreate passes 0, leaving the tinted status bar fully transparent.
    tintManager.setStatusBarAlpha(alpha);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void setTranslucentStatus(boolean on) {
    Window win = getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    // The translucent-status bit is set or cleared without touching the other window flags.
    if (on) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    win.setAttributes(winParams);
  }

  final void startMainOrAuth() {
    Intent intent;
    if (!TokenProvider.getInstance(this).hasAccessToken()) {
      intent = new Intent(this, AuthActivity.class);
      // A forced update is passed on to the sign-in screen together with the original 'bundle'
      // extra.
      if (getIntent().getBooleanExtra("forceUpdate", false)) {
        intent.putExtra("forceUpdate", true);
        intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
      }
      updateGcmRegistration(false);
    } else {
      intent = new Intent(this, MainActivity.class);
      updateGcmRegistration(true);
    }
    startActivityForResult(intent, 1);
  }

  private void updateGcmRegistration(boolean enable) {
    if (enable) {
      GCMRegistrationIntentService.startRegister(this);
    } else {
      GCMRegistrationIntentService.startUnregister(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A canceled result from request 1 closes the launcher; any other result routes again, so
    // after a sign-in returns with a token now stored, the main screen opens.
    if (requestCode == 1 && resultCode == RESULT_CANCELED) {
      finish();
    } else {
      startMainOrAuth();
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
