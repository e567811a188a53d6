/*
 * Models one history record with its list of tracks. Fields marked @Expose map to JSON through
 * Gson. The rest carry extra data such as a Contact, a header id and icon details.
 */
package me.zang.android.view.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import me.zang.android.model.entity.Contact;

public class HistoryItem {
    public Contact from_contact;
    public long headerId;
    public String time;
    public String description;
    public boolean hasArrowIcon;
    public String appType;
    public String appTypeIcon;

    @Expose @SerializedName("id") public String remoteId;
    @Expose public String tab;
    @Expose @SerializedName("cost") public float cost;
    @Expose @SerializedName("currency") public String currency;
    @Expose @SerializedName("date") public String stringDate;
    @Expose @SerializedName("duration") public String duration;
    @Expose public String from_e164;
    @Expose @SerializedName("from") public String from;
    @Expose public String from_international;
    @Expose @SerializedName("to") public String to;
    @Expose public boolean is_read;
    /**
     * The JSON key "track" holds the array that becomes tracks.
     */
    @Expose @SerializedName("track") public List<TrackItem> tracks;
    @Expose public String from_formatted;
    @Expose @SerializedName("dateObject") public Date date;


    /**
     * Each track has its own cost, int duration, from and to, start_time and type, plus a DataItem
     * for extra detail.
     */
    public class TrackItem {
        @Expose @SerializedName("cost") public float cost;
        @Expose @SerializedName("data") public DataItem data;
        @Expose @SerializedName("duration") public int duration;
        @Expose @SerializedName("from") public String from;
        @Expose @SerializedName("start_time") public String startTime;
        @Expose @SerializedName("to") public String to;
        @Expose @SerializedName("type") public String type;

        public TrackItem() {
        }

        public class DataItem {
            public Contact forwardedTo_contact;
            public String forwardedTo_e164;
            public String forwardedTo_international;

            @Expose @SerializedName("duration") public long duration;
            @Expose @SerializedName("file") public String file;
            @Expose @SerializedName("forwarded_to") public String forwardedTo;
            @Expose @SerializedName("pages") public int pages;
            @Expose @SerializedName("status") public String status;
            @Expose @SerializedName("text") public String text;

            public DataItem() {
            }
        }
    }
}
