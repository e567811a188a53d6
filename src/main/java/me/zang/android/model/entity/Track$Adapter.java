/*
 * Maps Track objects to and from the Track SQLite table for DBFlow. Writes use one of three
 * binders: bindToStatement fills the prepared insert from getInsertStatementQuery,
 * bindToInsertValues builds insert content values, and bindToContentValues also carries id for
 * updates. No insert includes id, so SQLite assigns it and updateAutoIncrement writes it back to
 * the model. exists then sees a positive id, so later saves take the update path. loadFromCursor
 * does the reverse mapping, and the history record link is stored only as that record's id.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

public final class Track$Adapter extends ModelAdapter<Track> {

  /**
   * Returns the enclosing {@link Class}.
   */
  @Override
  public Class<Track> getModelClass() {
    return Track.class;
  }

  /**
   * Used to get the Table Name for the associated class.
   */
  @Override
  public String getTableName() {
    return Track$Table.TABLE_NAME;
  }

  /**
   * This is used to perform an INSERT statement, when the {@link ModelAdapter#getAutoIncrementingId(Model)} is
  * null.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // The column names are in upper case here but in camel or lower case in getCreationQuery;
    // SQLite matches identifiers regardless of case, so both name the same columns. The id column
    // is left out so that SQLite assigns it.
    return "INSERT INTO `Track` (`REMOTEID`, `DIRECTION`, `FROM_NUMBER`, `TO_NUMBER`, `TYPE`, `STARTTIME`, `DURATION`, `COST`, `history_record_id`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Binds parameters 1 to 9 in the column order of getInsertStatementQuery, so the two must change
   * together; each null string is bound as SQL NULL. Cost is widened from float to double, so 0.1f
   * is stored as about 0.10000000149. Parameter 9 comes from the container's "id" entry, and a
   * missing container or a null id both give NULL.
   */
  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, Track track) {
    if (track.remoteId != null ) {
      sqLiteStatement.bindString(1, track.remoteId);
    } else {
      sqLiteStatement.bindNull(1);
    }
    if (track.direction != null ) {
      sqLiteStatement.bindString(2, track.direction);
    } else {
      sqLiteStatement.bindNull(2);
    }
    if (track.from != null ) {
      sqLiteStatement.bindString(3, track.from);
    } else {
      sqLiteStatement.bindNull(3);
    }
    if (track.to != null ) {
      sqLiteStatement.bindString(4, track.to);
    } else {
      sqLiteStatement.bindNull(4);
    }
    if (track.type != null ) {
      sqLiteStatement.bindString(5, track.type);
    } else {
      sqLiteStatement.bindNull(5);
    }
    if (track.startTime != null ) {
      sqLiteStatement.bindString(6, track.startTime);
    } else {
      sqLiteStatement.bindNull(6);
    }
    sqLiteStatement.bindLong(7, track.duration);
    sqLiteStatement.bindDouble(8, track.cost);
    if (track.historyRecord != null) {
      if ((Long) track.historyRecord.getValue("id") != null) {
        sqLiteStatement.bindLong(9, (Long) track.historyRecord.getValue("id"));
      } else {
        sqLiteStatement.bindNull(9);
      }
    } else {
      sqLiteStatement.bindNull(9);
    }
  }

  /**
   * This is the same mapping as bindToInsertValues plus the id column, so the values can rewrite a
   * row that already has its key; for a track that was never saved, id is still 0 here.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, Track track) {
    if (track.remoteId != null ) {
      contentValues.put(Track$Table.REMOTEID, track.remoteId);
    } else {
      contentValues.putNull(Track$Table.REMOTEID);
    }
    if (track.direction != null ) {
      contentValues.put(Track$Table.DIRECTION, track.direction);
    } else {
      contentValues.putNull(Track$Table.DIRECTION);
    }
    if (track.from != null ) {
      contentValues.put(Track$Table.FROM_NUMBER, track.from);
    } else {
      contentValues.putNull(Track$Table.FROM_NUMBER);
    }
    if (track.to != null ) {
      contentValues.put(Track$Table.TO_NUMBER, track.to);
    } else {
      contentValues.putNull(Track$Table.TO_NUMBER);
    }
    if (track.type != null ) {
      contentValues.put(Track$Table.TYPE, track.type);
    } else {
      contentValues.putNull(Track$Table.TYPE);
    }
    if (track.startTime != null ) {
      contentValues.put(Track$Table.STARTTIME, track.startTime);
    } else {
      contentValues.putNull(Track$Table.STARTTIME);
    }
    contentValues.put(Track$Table.DURATION, track.duration);
    contentValues.put(Track$Table.COST, track.cost);
    contentValues.put(Track$Table.ID, track.id);
    if (track.historyRecord != null) {
      if ((Long) track.historyRecord.getValue("id") != null) {
        contentValues.put(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID, (Long) track.historyRecord.getValue("id"));
      } else {
        contentValues.putNull(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID);
      }
    } else {
      contentValues.putNull(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID);
    }
  }

  /**
   * Binds to an InsertStatement.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues, Track track) {
    // Leaves id out, so an insert built from these values lets the AUTOINCREMENT column pick the
    // key.
    if (track.remoteId != null ) {
      contentValues.put(Track$Table.REMOTEID, track.remoteId);
    } else {
      contentValues.putNull(Track$Table.REMOTEID);
    }
    if (track.direction != null ) {
      contentValues.put(Track$Table.DIRECTION, track.direction);
    } else {
      contentValues.putNull(Track$Table.DIRECTION);
    }
    if (track.from != null ) {
      contentValues.put(Track$Table.FROM_NUMBER, track.from);
    } else {
      contentValues.putNull(Track$Table.FROM_NUMBER);
    }
    if (track.to != null ) {
      contentValues.put(Track$Table.TO_NUMBER, track.to);
    } else {
      contentValues.putNull(Track$Table.TO_NUMBER);
    }
    if (track.type != null ) {
      contentValues.put(Track$Table.TYPE, track.type);
    } else {
      contentValues.putNull(Track$Table.TYPE);
    }
    if (track.startTime != null ) {
      contentValues.put(Track$Table.STARTTIME, track.startTime);
    } else {
      contentValues.putNull(Track$Table.STARTTIME);
    }
    contentValues.put(Track$Table.DURATION, track.duration);
    contentValues.put(Track$Table.COST, track.cost);
    if (track.historyRecord != null) {
      if ((Long) track.historyRecord.getValue("id") != null) {
        contentValues.put(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID, (Long) track.historyRecord.getValue("id"));
      } else {
        contentValues.putNull(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID);
      }
    } else {
      contentValues.putNull(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID);
    }
  }

  /**
   * Determines if this model exists in the DB or not. This is used to determine whether or not we should
   * {@link ModelAdapter#insert} or {@link ModelAdapter#update} a model when calling {@link ModelAdapter#save}.
   */
  @Override
  public boolean exists(Track track) {
    // A new Track keeps the default id 0 and is inserted; after updateAutoIncrement stores a key
    // such as 7, the same object is updated instead. A negative id also counts as not stored.
    return track.id > 0;
  }

  /**
   * This is used internally by DBFlow to convert a {@link Cursor} to a {@link Model}. Do not use this.
   */
  @Override
  public void loadFromCursor(Cursor cursor, Track track) {
    // A column that is absent from the cursor (index -1) leaves its field as it was, so a query
    // that selects only some columns fills only those fields.
    int index_RemoteId = cursor.getColumnIndex(Track$Table.REMOTEID);
    if(index_RemoteId != -1) {
      if(cursor.isNull(index_RemoteId)) {
        track.remoteId = null;
      } else {
        track.remoteId = cursor.getString(index_RemoteId);
      }
    }
    int index_Direction = cursor.getColumnIndex(Track$Table.DIRECTION);
    if(index_Direction != -1) {
      if(cursor.isNull(index_Direction)) {
        track.direction = null;
      } else {
        track.direction = cursor.getString(index_Direction);
      }
    }
    int index_From = cursor.getColumnIndex(Track$Table.FROM_NUMBER);
    if(index_From != -1) {
      if(cursor.isNull(index_From)) {
        track.from = null;
      } else {
        track.from = cursor.getString(index_From);
      }
    }
    int index_To = cursor.getColumnIndex(Track$Table.TO_NUMBER);
    if(index_To != -1) {
      if(cursor.isNull(index_To)) {
        track.to = null;
      } else {
        track.to = cursor.getString(index_To);
      }
    }
    int index_Type = cursor.getColumnIndex(Track$Table.TYPE);
    if(index_Type != -1) {
      if(cursor.isNull(index_Type)) {
        track.type = null;
      } else {
        track.type = cursor.getString(index_Type);
      }
    }
    int index_StartTime = cursor.getColumnIndex(Track$Table.STARTTIME);
    if(index_StartTime != -1) {
      if(cursor.isNull(index_StartTime)) {
        track.startTime = null;
      } else {
        track.startTime = cursor.getString(index_StartTime);
      }
    }
    int index_Duration = cursor.getColumnIndex(Track$Table.DURATION);
    if(index_Duration != -1) {
      track.duration = cursor.getInt(index_Duration);
    }
    int index_Cost = cursor.getColumnIndex(Track$Table.COST);
    if(index_Cost != -1) {
      track.cost = cursor.getFloat(index_Cost);
    }
    int index_Id = cursor.getColumnIndex(Track$Table.ID);
    if(index_Id != -1) {
      track.id = cursor.getLong(index_Id);
    }
    int index_historyRecord = cursor.getColumnIndex(Track$Table.HISTORYRECORD_HISTORY_RECORD_ID);
    // The link is rebuilt as a container holding only the stored id, not a loaded HistoryRecord; a
    // NULL or absent column leaves historyRecord as it was rather than clearing it.
    if(index_historyRecord != -1 && !cursor.isNull(index_historyRecord)) {
      track.historyRecord = new ForeignKeyContainer<HistoryRecord>(HistoryRecord.class);
      track.historyRecord.put("id", Long.valueOf(cursor.getLong(index_historyRecord)));
    }
  }

  /**
   * Updates the auto-incrementing primary key in the model if it has one. The new value is the
  * {@code id} param.
   */
  @Override
  public void updateAutoIncrement(Track track, long id) {
    // Receives the key that SQLite assigned on insert; once it is stored, exists returns true for
    // this object, for example with id 7.
    track.id = id;
  }

  /**
   * Together with getAutoIncrementingColumnName, this tells DBFlow that the model's key is the id
   * field, stored in column id.
   */
  @Override
  public long getAutoIncrementingId(Track track) {
    return track.id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Returns the {@link ConditionQueryBuilder}  of the primary keys used in this model. Internal use only.
   */
  @Override
  public ConditionQueryBuilder<Track> getPrimaryModelWhere(Track track) {
    // Matches the single row whose id equals the track's current id; a track that was never saved
    // has id 0, which AUTOINCREMENT never assigns, so nothing matches.
    return new ConditionQueryBuilder<Track>(Track.class, 
      Condition.column("id").is(Long.valueOf(track.id))
    );
  }

  /**
   * Returns the {@link ConditionQueryBuilder}  of the primary keys used in this model. Internal use only.
   */
  @Override
  public ConditionQueryBuilder<Track> createPrimaryModelWhere() {
    // Uses "?" as the value in place of a real id, so this condition does not depend on any
    // particular model.
    return new ConditionQueryBuilder<>(Track.class, Condition.column("id").is("?"));
  }

  @Override
  public String getCreationQuery() {
    // The referenced table name is looked up from HistoryRecord at runtime through FlowManager. NO
    // ACTION on update and delete means that changes to a history record are not carried over to
    // its tracks. IF NOT EXISTS makes a repeat call do nothing when the table is already there.
    return "CREATE TABLE IF NOT EXISTS `Track`(`remoteId` TEXT, `direction` TEXT, `from_number` TEXT, `to_number` TEXT, `type` TEXT, `startTime` TEXT, `duration` INTEGER, `cost` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT,  `history_record_id` INTEGER, FOREIGN KEY(`history_record_id`) REFERENCES `"+FlowManager.getTableName(HistoryRecord.class)+"` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );";
  }

  /**
   * Creates a new, empty {@link Track}.
   */
  @Override
  public final Track newInstance() {
    // Its id starts at 0, so exists reports false until a key is loaded or assigned.
    return new Track();
  }
}
