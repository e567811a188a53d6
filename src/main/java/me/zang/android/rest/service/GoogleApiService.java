/*
 * Retrofit interface that fetches user info by sending an access token as a query parameter,
 * returning a map of Gson strings.
 */
package me.zang.android.rest.service;

import com.google.gson.internal.LinkedTreeMap;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface GoogleApiService {

    @GET("/userinfo")
    Observable<LinkedTreeMap<String, String>> getUserInfo(@Query("access_token") String access_token);
}
