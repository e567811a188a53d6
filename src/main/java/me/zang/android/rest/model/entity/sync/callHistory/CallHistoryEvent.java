/*
 * JSON element of the history sync request. op and path are plain strings, so callers pass an
 * Operation's getValue() to setOp.
 */
package me.zang.android.rest.model.entity.sync.callHistory;

import com.google.gson.annotations.Expose;

/**
 * One local change sent in PATCH /sync_history: op is an Operation value, path the record's
 * remote id.
 */
public class CallHistoryEvent {

    @Expose
    private String op;

    @Expose
    private String path;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Each constant carries its wire string; for example, MARK_AS_READ.getValue() returns
     * "mark_as_read". setOp accepts any text, not only these values.
     */
    public enum Operation {
        DELETE("delete"),
        MARK_AS_READ("mark_as_read"),
        MARK_AS_UNREAD("mark_as_unread");

        private final String value;

        Operation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
