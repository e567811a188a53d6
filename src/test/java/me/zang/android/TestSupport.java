/*
 * Android's main looper only runs in Robolectric when a test tells it to. Background results the
 * app posts there therefore stay queued until a test pumps the looper. waitUntil polls a condition
 * while pumping, and await and open build on it.
 */
package me.zang.android;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Waits for the app's background work, which ends on the main looper, while running that looper;
 * opens the activities the app starts.
 */
public class TestSupport {

    /**
     * Checks after one idle, then every 10 ms for up to 15 s. It returns whether the condition
     * held and never throws on timeout, so callers assert the result or what they read afterwards.
     */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(15);
        shadowOf(Looper.getMainLooper()).idle();
        boolean met;
        // The last check's result is kept, so a condition met just at the deadline still returns
        // true.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // the app's clock goes on as the real one does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return met;
    }

    public static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Either completion or an error ends the wait. On timeout the subscriber holds whatever
        // arrived, and the caller's assertions report it.
        waitUntil(() -> !subscriber.getOnErrorEvents().isEmpty() || !subscriber.getOnCompletedEvents().isEmpty());
        return subscriber;
    }

    /** True once a text view under {@code view} shows the text (croutons are added to views). */
    public static boolean shows(View view, String text) {
        // contentEquals compares with any CharSequence, so styled text matches on its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test in the loop condition keeps plain views out of the cast and the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the activity that {@code from} started last, as Android would.
     */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // The array is a holder, because the lambda cannot assign a local variable.
        Intent[] intent = new Intent[1];
        // Each getNextStartedActivity call takes the intent off the queue. If none comes within
        // the wait, intent[0] stays null and the next line throws.
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The started activity must be the expected one, or the test fails before building it.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
