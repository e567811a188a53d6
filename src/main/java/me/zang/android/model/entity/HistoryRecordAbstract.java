/*
 * Abstract base for a history record that Gson reads from JSON and DBFlow stores as a model.
 * @SerializedName sets the JSON key; fields without it, such as is_read, tab and currency, use
 * their own field name as the key. The string constants are column names.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public abstract class HistoryRecordAbstract extends BaseModel {

    long id;

    @Expose
    @SerializedName(value = "owner_id")
    public String ownerId;

    @Expose
    public String tab;

    @Expose
    @SerializedName(value = "id")
    public String remoteId;

    @Expose
    public boolean is_read;

    @Expose
    @SerializedName(value = "from")
    public String from;

    @Expose
    @SerializedName(value = "to")
    public String to;

    @Expose
    @SerializedName(value = "cost")
    public float cost;


    @Expose
    @SerializedName(value = "duration")
    public int duration;

    @Expose
    @SerializedName(value = "date")
    public String date;

    @Expose
    @SerializedName(value = "session")
    public String session;
    @Expose
    public String currency;

    public Long headerId;

    /**
     * These hold column names; FROM_NUMBER and TO_NUMBER use from_number and to_number, not the
     * field names from and to.
     */
    public static final String REMOTE_ID = "remoteId";

    public static final String OWNER_ID = "ownerId";

    public static final String FROM_NUMBER = "from_number";
    public static final String TO_NUMBER = "to_number";
    public static final String SESSION = "session";
    public static final String TAB = "tab";
    public static final String COST = "cost";
    public static final String DURATION = "duration";
    public static final String DATE = "date";
    public static final String CURRENCY = "currency";
}
