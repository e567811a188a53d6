/*
 * Adds to the stored record a list of Track rows, read and written as JSON under the key "track".
 * save writes the record first, then points each held track at it and saves it. getTracks queries
 * tracks by history_record_id on first use and keeps the list until the field is cleared.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class HistoryRecord extends HistoryRecordAbstract {
     @Expose
     @SerializedName("track")
     public List<Track> tracks;

     @Override
     public void save() {
          super.save();
          if (tracks != null) {
               for (Track track : tracks) {
                    track.setHistoryRecord(this);
                    track.save();
               }
          }
     }

     public List<Track> getTracks() {
          if (tracks == null) {
               tracks = new Select().from(Track.class)
                       .where(Condition.column("history_record_id").eq(id))
                       .queryList();
          }
          return tracks;
     }
}
