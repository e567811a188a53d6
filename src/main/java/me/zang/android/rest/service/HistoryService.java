/*
 * Retrofit interface for the call history of one number. The number fills the path, while from,
 * type, before and after go as query parameters, with null values omitted.
 */
package me.zang.android.rest.service;

import me.zang.android.rest.model.entity.HistoryResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface HistoryService {
    @GET("/history/{number}")
    Observable<HistoryResponse> getHistory(@Path("number") String number,
                                           @Query("from") String from,
                                           @Query("type") String type,
                                           @Query("before") String before,
                                           @Query("after") String after);
}
