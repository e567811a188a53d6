/*
 * Counts errors in retryCount. While the count is within maxRetries, each error is answered with a
 * timer, which makes retryWhen subscribe again after delayMillis.
 */
package me.zang.android.model.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: subscribes again delayMillis after each error, at most maxRetries times, then
 * passes the error on. A file the server has not handed over yet is asked for this way.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so one instance counts errors across all of its uses. With maxRetries 2, the
     * third error from any subscription is passed on.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // Uses pre-increment. With maxRetries 2, errors one and two each get a timer, and error
        // three becomes Observable.error.
        return errors.flatMap(error -> ++retryCount <= maxRetries
                ? Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                : Observable.error(error));
    }
}
