/*
 * Retrofit interface that pushes local call history events to the server and pulls synced history
 * for one number.
 */
package me.zang.android.rest.service;

import java.util.List;

import me.zang.android.rest.model.entity.sync.callHistory.CallHistoryEvent;
import me.zang.android.rest.model.entity.sync.callHistory.PatchEventResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.Query;

import rx.Observable;

public interface SyncService {

    /**
     * Returning a plain List with no Observable or Callback makes Retrofit run this synchronously
     * on the calling thread, so it belongs on a background thread.
     */
    @PATCH("/sync_history")
    List<PatchEventResponse> syncHistory(@Body List<CallHistoryEvent> syncEvents);

    /**
     * The limit is a primitive int, so it is always sent, even as 0.
     */
    @GET("/sync_history")
    Observable<Response> fetchSyncHistory(@Query("number") String number,
                                          @Query("since") String since,
                                          @Query("limit") int limit);

}
