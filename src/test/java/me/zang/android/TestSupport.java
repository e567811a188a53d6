package me.zang.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Waits for the app's Rx chains, which end on the main looper, while running that looper.
 */
public class TestSupport {

    public static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(15);
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getOnCompletedEvents().isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }
}
