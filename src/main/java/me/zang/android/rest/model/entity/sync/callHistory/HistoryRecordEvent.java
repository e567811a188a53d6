/*
 * One server-side change to a call-history record, as read by Gson. Status lists the lowercase
 * strings that action can be compared against through getValue().
 */
package me.zang.android.rest.model.entity.sync.callHistory;

import com.google.gson.annotations.Expose;

/**
 * A change made on the server to one history record; date is "yyyy-MM-dd HH:mm:ss" UTC.
 */
public class HistoryRecordEvent {

    @Expose
    private String cdr_id;

    @Expose
    private String action;

    @Expose
    private String date;

    public String getCdr_id() {
        return cdr_id;
    }

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    /**
     * Compare action with getValue(), not name(): the constant names are capitalised, while the
     * values are lowercase.
     */
    public enum Status {
        Delete("delete"),
        Read("read"),
        Unread("unread"),
        Add("add");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
