/*
 * Base model for a track. The @Expose fields take their JSON keys from @SerializedName, while id
 * is a local key with no Gson annotation. The string constants name the matching table columns and
 * are the same strings as those in Track$Table.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class TrackAbstract extends BaseModel {

    long id;

    /**
     * Holds the JSON "id" and is kept apart from the local id field.
     */
    @Expose
    @SerializedName(value = "id")
    public String remoteId;

    @Expose
    @SerializedName(value = "direction")
    public String direction;

    @Expose
    @SerializedName(value = "from")
    public String from;

    @Expose
    @SerializedName(value = "to")
    public String to;

    @Expose
    @SerializedName(value = "type")
    public String type;

    @Expose
    @SerializedName(value = "start_time")
    public String startTime;

    @Expose
    @SerializedName(value = "duration")
    public int duration;

    @Expose
    @SerializedName(value = "cost")
    public float cost;

    public static final String REMOTE_ID = "remoteId";
    public static final String DIRECTION = "direction";
    public static final String FROM_NUMBER = "from_number";
    public static final String TO_NUMBER = "to_number";
    public static final String TYPE = "type";
    public static final String START_TIME = "startTime";
    public static final String DURATION = "duration";
    public static final String COST = "cost";

}
