/*
 * One page of history records. Gson fills hasMore, the records under "_embedded", and next and
 * self links that each hold a single href string.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.zang.android.model.entity.HistoryRecord;

public class HistoryResponse {
    @Expose
    @SerializedName("_links")
    public Links links;
    /**
     * A primitive, so it stays false when the key is absent.
     */
    @Expose
    @SerializedName("has_more")
    public boolean hasMore;
    @Expose
    @SerializedName("_embedded")
    public Embedded embedded;

    /**
     * next and self are separate Link objects, and either can be null if its key is missing.
     */
    public class Links {
        @Expose
        @SerializedName("next")
        public Link next;
        @Expose
        @SerializedName("self")
        public Link self;
    }

    public class Link {
        @Expose
        @SerializedName("href")
        public String href;
    }

    public class Embedded {
        @Expose
        @SerializedName("records")
        public List<HistoryRecord> records;
    }
}
