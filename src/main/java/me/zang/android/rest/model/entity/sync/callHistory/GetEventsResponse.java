/*
 * Holds one page of call-history events as read by Gson: only the @Expose fields come from the
 * JSON, while the transient number and dateString are skipped by Gson and filled in by the caller
 * afterwards.
 */
package me.zang.android.rest.model.entity.sync.callHistory;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

/**
 * Reply of GET /sync_history. number and dateString are not in the JSON: the caller sets them
 * from the request and the HTTP Date header.
 */
public class GetEventsResponse {

    /**
     * Stays null when the reply has no events key, since Gson leaves absent fields unset.
     */
    @Expose
    private List<HistoryRecordEvent> events;

    @Expose
    private boolean has_more;

    @Expose
    private HashMap<String, Integer> unread;

    private transient String number;

    private transient String dateString;

    public List<HistoryRecordEvent> getEvents() {
        return events;
    }

    public boolean getHas_more() {
        return has_more;
    }

    public HashMap<String, Integer> getUnread() {
        return unread;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
