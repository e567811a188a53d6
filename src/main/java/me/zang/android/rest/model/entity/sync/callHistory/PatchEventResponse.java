/*
 * One entry of the server's reply to a batch of call-history events, read by Gson: a status code
 * paired with the event it answers.
 */
package me.zang.android.rest.model.entity.sync.callHistory;

import com.google.gson.annotations.Expose;

/**
 * The server's answer to one CallHistoryEvent: an HTTP-like status code and the event itself.
 */
public class PatchEventResponse {

    @Expose
    private int code;

    @Expose
    private CallHistoryEvent request;

    public int getCode() {
        return code;
    }

    public CallHistoryEvent getRequest() {
        return request;
    }
}
