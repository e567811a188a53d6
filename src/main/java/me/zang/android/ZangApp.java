/*
 * Sets up app-wide services when the process starts and offers the reset-and-restart path that
 * clears a signed-in user's data. onCreate registers this object on the default EventBus, installs
 * the activity lifecycle watcher and crash reporting, and initializes the database. It then
 * publishes the static instance and RestClient. resetAppDataAsync runs resetAppData on an IO
 * thread; that method unregisters push, clears the stores, rebuilds the database, stops sync and
 * schedules a relaunch through restartApp. The EventBus subscription starts or cancels the sync
 * patch as the app becomes visible or hidden.
 */
package me.zang.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alohi.android.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import me.zang.android.controller.CallLogManager;
import me.zang.android.controller.DBFlowManager;
import me.zang.android.controller.SignInWithGoogleManager;
import me.zang.android.event.ApplicationVisibilityChanged;
import me.zang.android.model.NumberSyncDataProvider;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.UserProvider;
import me.zang.android.rest.RestClient;
import me.zang.android.rest.model.entity.UserUsage.UserUsageProvider;
import me.zang.android.rest.service.AccountService;
import me.zang.android.service.GCMRegistrationIntentService;
import me.zang.android.service.SyncService;
import me.zang.android.util.StorageProvider;
import me.zang.android.view.activity.ActivitiesLifeCycleWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ZangApp extends Application {
    private static ZangApp instance;
    private static RestClient restClient;
    private Tracker tracker;

    public static ZangApp getInstance() {
        return instance;
    }

    public static RestClient getRestClient() {
        return restClient;
    }

    public static boolean isDebugging() {
        return false;
    }

    @Override public void onCreate() {
        super.onCreate();
        // Registering a subscriber that is already registered makes EventBus throw, so this check
        // keeps a repeated onCreate call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerActivityLifecycleCallbacks(new ActivitiesLifeCycleWatcher());
        Fabric.with(this, new Crashlytics());
        initDatabase();
        // getInstance and getRestClient return null until onCreate reaches these two lines.
        instance = this;
        restClient = RestClient.getInstance(getApplicationContext());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override public void onTerminate() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onTerminate();
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Return the API base URL from the string resources
     *
     * @return <strong>String</strong> BASE URL
     */
    public String getApiBaseUrl() {
        return getString(R.string.api_base_url);
    }

    public String getEshopBaseUrl() {
        return getString(R.string.eshop_base_url);
    }

    /**
     * Clear all user data and restart the app
     *
     * @param bundle bundle handed to the restarted app in force-update mode
     */
    public Observable<Bundle> resetAppDataAsync(final String mode, final Bundle bundle) {
        // The flatMap receives the same bundle as emittedBundle; the work runs on the IO scheduler
        // and the bundle is delivered on the main thread.
        return Observable.just(bundle)
                .flatMap((Bundle emittedBundle) -> resetAppData(mode, bundle, emittedBundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    final Observable resetAppData(String mode, Bundle bundle, Bundle emittedBundle) {
        // deactivating from google cloud
        GCMRegistrationIntentService.startUnregister(this);
        // The service's own request goes out after clearUser below, without a token, and fails:
        // the server's subscription is removed here, while the token is there.
        String subscriberId = PreferenceManager.getDefaultSharedPreferences(this).getString("push_subscriber_id", null);
        if (subscriberId != null) {
            // The call blocks this IO thread until the server answers. Any error is turned into an
            // empty stream, so lastOrDefault returns null and the reset carries on.
            restClient.create(AccountService.class).unregisterPush(subscriberId).onErrorResumeNext(Observable.empty()).toBlocking().lastOrDefault(null);
        }
        SignInWithGoogleManager signInWithGoogleManager = new SignInWithGoogleManager(this, null, null);
        signInWithGoogleManager.resetConnection();
        UserUsageProvider.getInstance(this).clearAllData();
        // All local stores are cleared before reinitDatabase and restartApp, so the relaunch is
        // scheduled only after each of these calls has returned.
        UserProvider.getInstance(this).clearUser();
        StorageProvider.getInstance(this).reset();
        NumberSyncDataProvider.getInstance(this).clearAll();
        CallLogManager.reset();
        reinitDatabase();
        SyncService.cancelSyncPatch();
        restartApp(mode, bundle);
        return Observable.just(bundle);
    }

    /**
     * Initialize Database
     */
    private void initDatabase() {
        FlowManager.init(this);
    }

    /**
     * Reinitialize Database
     */
    public void reinitDatabase() {
        // The database is reset first and FlowManager is initialized again afterwards, the same
        // init that onCreate performs.
        DBFlowManager.resetDatabase(this);
        FlowManager.init(this);
    }

    public void restartApp(String mode, Bundle bundle) {
        //noinspection ConstantConditions
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP removes activities above the launch activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("restart", true);
        // Every restart carries the restart flag, but only the forceUpdate mode passes the bundle
        // on to the relaunched activity.
        if ("forceUpdate".equals(mode)) {
            intent.putExtra("forceUpdate", true);
            intent.putExtra("bundle", bundle);
        }
        // FLAG_CANCEL_CURRENT replaces any pending intent already made with request code 0 for
        // this intent, so the extras set here are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The alarm fires one millisecond later by wall-clock time and starts the launch activity
        // through the pending intent.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1, pendingIntent);
    }

    public synchronized Tracker getTracker() {
        // The tracker is created once from the XML config and then reused; synchronized keeps two
        // threads from each creating one.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAppVisibilityChanged(final ApplicationVisibilityChanged event) {
        TokenProvider tokenProvider = TokenProvider.getInstance(this);
        boolean hasAccessToken = tokenProvider.hasAccessToken();
        // Sync runs only while the app is visible and an access token is stored; losing either one
        // cancels it.
        if (hasAccessToken && event.isVisible) {
            SyncService.fireSyncPatch(this);
        } else {
            SyncService.cancelSyncPatch();
        }
    }
}
