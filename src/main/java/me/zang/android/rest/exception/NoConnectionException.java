/*
 * Subclass of RestError that RestClient's error handler returns when the device is offline, so
 * catching it tells "offline" apart from other network failures.
 */
package me.zang.android.rest.exception;

import me.zang.android.rest.model.entity.RestError;

import retrofit.RetrofitError;

/**
 * A network error while the device has no usable connection. It is a RestError of kind NETWORK,
 * so code that checks the kind treats it as any other network failure.
 */
public class NoConnectionException extends RestError {

    /**
     * RestError's constructor takes everything, kind and status included, from the given
     * RetrofitError.
     */
    public NoConnectionException(RetrofitError error) {
        super(error);
    }
}
