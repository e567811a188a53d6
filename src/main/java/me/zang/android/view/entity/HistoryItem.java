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

    @Expose @SerializedName(a = "id") public String remoteId;
    @Expose public String tab;
    @Expose @SerializedName(a = "cost") public float cost;
    @Expose @SerializedName(a = "currency") public String currency;
    @Expose @SerializedName(a = "date") public String stringDate;
    @Expose @SerializedName(a = "duration") public String duration;
    @Expose public String from_e164;
    @Expose @SerializedName(a = "from") public String from;
    @Expose public String from_international;
    @Expose @SerializedName(a = "to") public String to;
    @Expose public boolean is_read;
    @Expose @SerializedName(a = "track") public List<TrackItem> tracks;
    @Expose public String from_formatted;
    /**
     * The Date comes from key "dateObject" and is separate from stringDate. Both can be present at
     * once.
     */
    @Expose @SerializedName(a = "dateObject") public Date date;


    /**
     * One entry of the "track" list. Inner class, so it is tied to an enclosing HistoryItem.
     */
    public class TrackItem {
        @Expose @SerializedName(a = "cost") public float cost;
        @Expose @SerializedName(a = "data") public DataItem data;
        @Expose @SerializedName(a = "duration") public int duration;
        @Expose @SerializedName(a = "from") public String from;
        @Expose @SerializedName(a = "start_time") public String startTime;
        @Expose @SerializedName(a = "to") public String to;
        @Expose @SerializedName(a = "type") public String type;

        public TrackItem() {
        }

        public class DataItem {
            public Contact forwardedTo_contact;
            public String forwardedTo_e164;
            public String forwardedTo_international;

            @Expose @SerializedName(a = "duration") public long duration;
            @Expose @SerializedName(a = "file") public String file;
            @Expose @SerializedName(a = "forwarded_to") public String forwardedTo;
            @Expose @SerializedName(a = "pages") public int pages;
            @Expose @SerializedName(a = "status") public String status;
            @Expose @SerializedName(a = "text") public String text;

            public DataItem() {
            }
        }
    }
}
