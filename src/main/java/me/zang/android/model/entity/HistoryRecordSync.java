package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class HistoryRecordSync extends HistoryRecordAbstract {

	@SerializedName("track")
	@Expose
	public List<TrackSync> tracks;

	// Lazily loads the tracks that belong to this record
	public List<TrackSync> getTracks() {
		if (tracks == null)
			tracks = new Select().from(TrackSync.class)
					.where(Condition.column("history_record_sync_id").eq(id))
					.queryList();
		return tracks;

	}

	/**
	 * Tracks that are set, directly or loaded through getTracks, are each linked to this record,
	 * saved just above, before their own save.
	 */
	@Override
	public void save() {
		super.save();
		if (tracks != null)
		for (TrackSync track : tracks) {
			track.setHistoryRecord(this);
			track.save();
		}
	}

}
