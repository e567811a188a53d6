/*
 * Shared fields of a Data record, filled by Gson from JSON and stored by DBFlow. The constants
 * repeat the table's column names, which differ from the JSON keys for messageId and forwardedTo
 * (message_id and forwarded_to).
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class DataAbstract extends BaseModel {
    public static final String FILE = "file";
    public static final String PAGES = "pages";
    public static final String STATUS = "status";
    public static final String DURATION = "duration";
    public static final String MESSAGE_ID = "messageId";
    public static final String HOST = "host";
    public static final String FORWARDED_TO = "forwardedTo";
    public static final String TEXT = "text";


    /**
     * Row key set by the database; it has no Gson annotations, and being package-private lets
     * Data$Adapter read and write it.
     */
    long id;

    @Expose
    @SerializedName("file")
    public String file;
    @Expose
    @SerializedName("pages")
    public int pages;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("message_id")
    public String messageId;
    @Expose
    @SerializedName("host")
    public String host;
    @Expose
    @SerializedName("forwarded_to")
    public String forwardedTo;
    @Expose
    @SerializedName("text")
    public String text;
}
