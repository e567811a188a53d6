/*
 * Counts the activities that are between onStart and onStop to tell when the app as a whole turns
 * visible or hidden, and posts each change on the default EventBus. Only the start and stop
 * callbacks matter; the others are left empty.
 */
package me.zang.android.view.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import me.zang.android.event.ApplicationVisibilityChanged;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the started activities and posts ApplicationVisibilityChanged when the app comes to the
 * foreground (first start) or leaves it (last stop).
 */
public class ActivitiesLifeCycleWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Lifecycle callbacks run on the main thread, so a plain int needs no locking.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the step from 0 to 1 posts visible.
        if (started++ == 0) {
            postVisibility(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new count, so only the step down to 0 posts hidden.
        if (--started == 0) {
            postVisibility(false);
        }
    }

    private static void postVisibility(boolean visible) {
        ApplicationVisibilityChanged event = new ApplicationVisibilityChanged();
        event.isVisible = visible;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
