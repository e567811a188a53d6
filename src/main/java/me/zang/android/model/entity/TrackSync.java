/*
 * A track model that adds a JSON-mapped DataSync and a history record link to TrackAbstract. The
 * history link is a ForeignKeyContainer that TrackSync$Adapter reads and writes; data is saved
 * after the track in save and loaded by track id in getData.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackSync extends TrackAbstract {

    @Expose
    @SerializedName("data")
    public DataSync data;

    public ForeignKeyContainer<HistoryRecordSync> historyRecord;

    /**
     * Replaces any earlier container. The "id" entry is what TrackSync$Adapter binds to
     * history_record_sync_id. record must not be null.
     */
    public void setHistoryRecord(HistoryRecordSync record) {
        historyRecord = new ForeignKeyContainer<HistoryRecordSync>(HistoryRecordSync.class);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("id", record.id);
        historyRecord.setData(values);
        historyRecord.setModel(record);
    }

    @Override
    public void save() {
        // The track is saved first; data then has its track set to this object before its own
        // save, so it points back at this track.
        super.save();
        if (data != null) {
            data.track = this;
            data.save();
        }
    }

    public DataSync getData() {
        // Queried only while data is null; if no DataSync row has this track_sync_id, querySingle
        // gives null and the next call queries again.
        if (data == null) {
            data = new Select()
                    .from(DataSync.class)
                    .where(Condition.column("track_sync_id").eq(id))
                    .querySingle();
        }
        return data;
    }

}
