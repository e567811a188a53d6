/*
 * Retrofit reads this method annotation at runtime through @RestMethod. It sends the verb DELETE
 * with hasBody set, so a @Body parameter is accepted.
 */
package me.zang.android.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * A DELETE request that carries a @Body, which Retrofit's own @DELETE does not allow.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
@RestMethod(value = "DELETE", hasBody = true)
public @interface DELETE_WITH_BODY {
    String value();
}
