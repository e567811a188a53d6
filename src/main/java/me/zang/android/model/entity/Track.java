/*
 * Adds a Data child and a link to a HistoryRecord to the track fields, and saves the child after
 * the track itself.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Track extends TrackAbstract {

    @Expose
    @SerializedName(value = "data")
    public Data data;

    public ForeignKeyContainer<HistoryRecord> historyRecord;
    public static final String FOREIGN_KEY_HISTORY_RECORD = "history_record_id";

    /**
     * Copies record.id into a fresh map at call time and keeps record as the container's model; a
     * null record throws NullPointerException.
     */
    public void setHistoryRecord(HistoryRecord record) {
        historyRecord = new ForeignKeyContainer<>(HistoryRecord.class);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("id", record.id);
        historyRecord.setData(values);
        historyRecord.setModel(record);
    }

    @Override
    public void save() {
        // Runs first so that the track row exists, with its id set on insert, before data is saved
        // with a link back to this track.
        super.save();
        if (data != null) {
            data.track = this;
            data.save();
        }
    }

    public Data getData() {
        // A null query result is not cached, so each call queries again until a Data row is found.
        if (data == null) {
            data = new Select().from(Data.class).where(Condition.column("track_id").eq(Long.valueOf(id))).querySingle();
        }
        return data;
    }
}
