/*
 * Supplies the behaviour shared by the app's screens. Subclasses choose the transition, tracking
 * name and credit display in onCreate. BaseActivity then sends the screen view and shows the
 * credit on every onResume, and plays the matching exit transition in finish. Each activity is
 * registered on the EventBus only between onStart and onStop, so expired-token, no-connection and
 * timeout events reach only started screens; an expired token logs the user out. The loading
 * overlay is inflated once into the content view, on first use.
 */
package me.zang.android.view.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alohi.android.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.ZangApp;
import me.zang.android.event.AuthenticationTokenExpired;
import me.zang.android.event.ConnectionTimeout;
import me.zang.android.event.NoConnection;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.Credit;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.util.TextUtils;
import me.zang.android.view.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The base of the app's activities: transitions, screen tracking, the loading overlay, croutons,
 * runtime permissions (storage 2, audio 3, contacts 1) and logout.
 */
public class BaseActivity extends AppCompatActivity {

    public enum ActivityAnimation {
        SLIDE_RIGHT_IN, SLIDE_BOTTOM_IN, FADE_IN
    }

    /**
     * Set by setActivityAnimation and read again in finish to pick the exit transition; when it is
     * null, finish plays none.
     */
    private ActivityAnimation activityAnimation;
    private String screenName;
    private View loadingView;
    /**
     * When true, onResume shows the stored user's credit as the action bar subtitle.
     */
    private boolean displayCredit;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. EventBus throws on a second register of the same
        // subscriber, and this pairing avoids that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not once, so each return to a screen counts as a new view.
        if (screenName != null) {
            sendScreenName(screenName);
        }
        Credit credit = displayCredit ? UserProvider.getInstance(this).loadUser().getCredit() : null;
        if (credit != null && getSupportActionBar() != null) {
            // A credit of 3.5 with currency usd shows as "$3.50": two decimals with the symbol
            // before the amount.
            getSupportActionBar().setSubtitle(TextUtils.formatCurrency(credit.credit, credit.currency, 2, true));
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, so no further event reaches a stopping screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition mirrors the entry: slide-right-in leaves sliding left, bottom-in
        // slides down, and fade stays a fade.
        if (activityAnimation == ActivityAnimation.SLIDE_RIGHT_IN) {
            UIUtils.animateSlideLeft(this);
        } else if (activityAnimation == ActivityAnimation.SLIDE_BOTTOM_IN) {
            UIUtils.holdSlideDown(this);
        } else if (activityAnimation == ActivityAnimation.FADE_IN) {
            UIUtils.fadeTransition(this);
        }
    }

    public void setActivityAnimation(ActivityAnimation animation) {
        activityAnimation = animation;
        // Any value other than the two slides, null included, gets the fade on entry.
        if (animation == ActivityAnimation.SLIDE_RIGHT_IN) {
            UIUtils.animateSlideRight(this);
        } else if (animation == ActivityAnimation.SLIDE_BOTTOM_IN) {
            UIUtils.slideUpHold(this);
        } else {
            UIUtils.fadeTransition(this);
        }
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void sendScreenName(String screenName) {
        // Uses the app-wide tracker. The screen name set on it also applies to the hits sent after
        // it, until it is changed.
        Tracker tracker = ZangApp.getInstance().getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * @return true when there is no connection; a crouton then says so
     */
    public boolean checkConnection() {
        // Returns the offline state, not the online one: callers write if (checkConnection())
        // return.
        boolean offline = !ConnectionManager.isNetworkAvailable(this);
        if (offline) {
            makeCrouton(getString(R.string.no_internet_connection), Style.ALERT);
        }
        return offline;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            // Inflated with the content view as parent so that it gets that parent's layout
            // params. It is added hidden, so the first show makes it visible.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            loadingView = getLayoutInflater().inflate(R.layout.view_loading, content, false);
            loadingView.setVisibility(View.GONE);
            content.addView(loadingView);
        }
        return loadingView;
    }

    /** Callable from any thread (an upload's observer calls it from the network's): the views change on the main thread. */
    public void showLoadingProgress(boolean show) {
        runOnUiThread(() -> {
            View view = getLoadingView();
            view.bringToFront();
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }

    public void showLoadingProgress(boolean show, String message) {
        // Both calls go through runOnUiThread in order, so the text is set before the overlay
        // shows.
        runOnUiThread(() -> ((TextView) getLoadingView().findViewById(R.id.textViewLoading)).setText(message));
        showLoadingProgress(show);
    }

    public void makeCrouton(String message, Style style) {
        Crouton.makeText(this, message, style).show();
    }

    public void showMemoryInaccessibleError() {
        makeCrouton(getString(R.string.memory_inaccessible), Style.ALERT);
    }

    public void getPermission(String permission) {
        // Any other permission is requested with code 0: CAMERA gets 0, for example. Results for
        // such permissions must be told apart by name, not by code.
        int requestCode = 0;
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            requestCode = 2;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            requestCode = 3;
        } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            requestCode = 1;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void setStatusBarAlpha(int alpha) {
        // The tint is drawn behind a translucent status bar, so that flag is set first.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarAlpha(alpha);
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    /**
     * This method and the two after it only forward to setHomeButtonEnabled; changing that method
     * changes all of them.
     */
    public void setHomeAsUpEnabled(boolean enabled) {
        setHomeButtonEnabled(enabled);
    }

    public void setDisplayHomeAsUp(boolean enabled) {
        setHomeButtonEnabled(enabled);
    }

    public void showHomeButton(boolean enabled) {
        setHomeButtonEnabled(enabled);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar acts exactly like back, so a subclass's back handling, such as
        // closing a form, applies to it too.
        onBackPressed();
        return true;
    }

    public void enableToolbar(boolean enable) {
        if (getSupportActionBar() != null) {
            if (enable) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    public void shouldDisplayCredit(boolean display) {
        displayCredit = display;
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Clears the user's data and restarts the app at LauncherActivity.
     */
    public void logout(String mode, Bundle bundle) {
        // The overlay stays on while the data is reset. On success finishAffinity closes this
        // activity and the ones below it in the task; on failure the overlay is hidden and the
        // user stays.
        showLoadingProgress(true);
        ZangApp.getInstance().resetAppDataAsync(mode, bundle)
                .subscribe(result -> finishAffinity(), error -> showLoadingProgress(false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticationTokenExpired(AuthenticationTokenExpired event) {
        // Null mode and bundle give a plain logout with no extra data.
        logout(null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoConnection(NoConnection event) {
        makeCrouton(getString(R.string.no_internet_connection), Style.ALERT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionTimeout(ConnectionTimeout event) {
        makeCrouton(getString(R.string.connection_timeout), Style.ALERT);
    }
}
