/*
 * Maps TrackSync objects to and from rows of the TrackSync SQLite table for DBFlow. Writes use one
 * of three binders: bindToStatement fills the nine placeholders of the insert query in column
 * order, bindToInsertValues puts the same columns into ContentValues, and bindToContentValues puts
 * id as well. Reads go through loadFromCursor, which copies only the columns the cursor holds. The
 * table assigns id itself; updateAutoIncrement stores it back on the model, and exists and
 * getPrimaryModelWhere depend on it. The history record link is stored as the single "id" entry of
 * a ForeignKeyContainer.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

public final class TrackSync$Adapter extends ModelAdapter<TrackSync> {

    @Override
    public Class<TrackSync> getModelClass() {
        return TrackSync.class;
    }

    @Override
    public String getTableName() {
        return "TrackSync";
    }

    @Override
    protected final String getInsertStatementQuery() {
        // id is left out because the table assigns it; the placeholders are numbered 1 to 9 in the
        // order the columns are listed here, and bindToStatement must bind them in that same
        // order.
        return "INSERT INTO `" + getTableName() + "` (`REMOTEID`, `DIRECTION`, `FROM_NUMBER`, `TO_NUMBER`, `TYPE`, `STARTTIME`, `DURATION`, `COST`, `history_record_sync_id`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public void bindToStatement(SQLiteStatement statement, TrackSync model) {
        // A null string is bound as SQL NULL rather than skipped, since an SQLiteStatement keeps
        // its earlier bindings; every branch below binds its slot, so no value carries over from a
        // previous model.
        if (model.remoteId != null) {
            statement.bindString(1, model.remoteId);
        }
        else {
            statement.bindNull(1);
        }
        if (model.direction != null) {
            statement.bindString(2, model.direction);
        }
        else {
            statement.bindNull(2);
        }
        if (model.from != null) {
            statement.bindString(3, model.from);
        }
        else {
            statement.bindNull(3);
        }
        if (model.to != null) {
            statement.bindString(4, model.to);
        }
        else {
            statement.bindNull(4);
        }
        if (model.type != null) {
            statement.bindString(5, model.type);
        }
        else {
            statement.bindNull(5);
        }
        if (model.startTime != null) {
            statement.bindString(6, model.startTime);
        }
        else {
            statement.bindNull(6);
        }
        // Slots 7 and 8 have no null branch, so duration and cost are always written as numbers.
        statement.bindLong(7, model.duration);
        statement.bindDouble(8, model.cost);
        // Slot 9 is NULL when there is no container or its "id" entry is absent; otherwise the
        // entry is cast to Long, so it must hold a Long. Example: a container built by
        // setHistoryRecord for a record with id 7 binds 7 here.
        if(model.historyRecord != null) {
            if(model.historyRecord.getValue("id") != null) {
                statement.bindLong(9, (Long) model.historyRecord.getValue("id"));
            }
            else {
                statement.bindNull(9);
            }
        }
        else {
            statement.bindNull(9);
        }
    }

    /**
     * Unlike bindToInsertValues, this also puts id, so the values describe the whole row including
     * its key.
     */
    @Override
    public void bindToContentValues(ContentValues values, TrackSync model) {
        if (model.remoteId != null) {
            values.put(TrackSync$Table.REMOTEID, model.remoteId);
        }
        else  {
            values.putNull(TrackSync$Table.REMOTEID);
        }
        if (model.direction != null) {
            values.put(TrackSync$Table.DIRECTION, model.direction);
        }
        else  {
            values.putNull(TrackSync$Table.DIRECTION);
        }
        if (model.from != null) {
            values.put(TrackSync$Table.FROM_NUMBER, model.from);
        }
        else  {
            values.putNull(TrackSync$Table.FROM_NUMBER);
        }
        if (model.to != null) {
            values.put(TrackSync$Table.TO_NUMBER, model.to);
        }
        else  {
            values.putNull(TrackSync$Table.TO_NUMBER);
        }
        if (model.type != null) {
            values.put(TrackSync$Table.TYPE, model.type);
        }
        else  {
            values.putNull(TrackSync$Table.TYPE);
        }
        if (model.startTime != null) {
            values.put(TrackSync$Table.STARTTIME, model.startTime);
        }
        else  {
            values.putNull(TrackSync$Table.STARTTIME);
        }
        values.put(TrackSync$Table.DURATION, model.duration);
        values.put(TrackSync$Table.COST, model.cost);
        // id is written only in this binder; on insert it is left for the table to assign.
        values.put(TrackSync$Table.ID, model.id);
        if(model.historyRecord != null) {
            if(model.historyRecord.getValue("id") != null) {
                values.put(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID, (Long) model.historyRecord.getValue("id"));
            }
            else {
                values.putNull(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID);
            }
        }
        else {
            values.putNull(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID);
        }
    }

    /**
     * Same columns as bindToContentValues minus id, so an insert lets SQLite pick the key.
     */
    @Override
    public void bindToInsertValues(ContentValues values, TrackSync model) {
        if (model.remoteId != null) {
            values.put(TrackSync$Table.REMOTEID, model.remoteId);
        }
        else {
            values.putNull(TrackSync$Table.REMOTEID);
        }
        if (model.direction != null) {
            values.put(TrackSync$Table.DIRECTION, model.direction);
        }
        else {
            values.putNull(TrackSync$Table.DIRECTION);
        }
        if (model.from != null) {
            values.put(TrackSync$Table.FROM_NUMBER, model.from);
        }
        else {
            values.putNull(TrackSync$Table.FROM_NUMBER);
        }
        if (model.to != null) {
            values.put(TrackSync$Table.TO_NUMBER, model.to);
        }
        else {
            values.putNull(TrackSync$Table.TO_NUMBER);
        }
        if (model.type != null) {
            values.put(TrackSync$Table.TYPE, model.type);
        }
        else {
            values.putNull(TrackSync$Table.TYPE);
        }
        if (model.startTime != null) {
            values.put(TrackSync$Table.STARTTIME, model.startTime);
        }
        else {
            values.putNull(TrackSync$Table.STARTTIME);
        }
        values.put(TrackSync$Table.DURATION, model.duration);
        values.put(TrackSync$Table.COST, model.cost);
        if(model.historyRecord != null) {
            if(model.historyRecord.getValue("id") != null) {
                values.put(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID, (Long) model.historyRecord.getValue("id"));
            }
            else {
                values.putNull(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID);
            }
        }
        else {
            values.putNull(TrackSync$Table.HISTORYRECORD_HISTORY_RECORD_SYNC_ID);
        }
    }

    /**
     * No query is run: a model counts as stored once its id is above 0, so a model whose id is 0
     * or negative is treated as new.
     */
    @Override
    public boolean exists(TrackSync model) {
        return model.id > 0;
    }

    @Override
    public void loadFromCursor(Cursor cursor, TrackSync model) {
        // Each column is looked up by name; -1 means the cursor lacks it, and then the field keeps
        // its current value, so a cursor over only some columns overwrites only those fields.
        int index_remoteId = cursor.getColumnIndex("remoteId");
        if(index_remoteId != -1) {
            if(cursor.isNull(index_remoteId)) {
                model.remoteId = null;
            }
            else {
                model.remoteId = cursor.getString(index_remoteId);
            }
        }
        int index_direction = cursor.getColumnIndex("direction");
        if(index_direction != -1) {
            if(cursor.isNull(index_direction)) {
                model.direction = null;
            }
            else {
                model.direction = cursor.getString(index_direction);
            }
        }
        int index_from_number = cursor.getColumnIndex("from_number");
        if(index_from_number != -1) {
            if(cursor.isNull(index_from_number)) {
                model.from = null;
            }
            else {
                model.from = cursor.getString(index_from_number);
            }
        }
        int index_to_number = cursor.getColumnIndex("to_number");
        if(index_to_number != -1) {
            if(cursor.isNull(index_to_number)) {
                model.to = null;
            }
            else {
                model.to = cursor.getString(index_to_number);
            }
        }
        int index_type = cursor.getColumnIndex("type");
        if(index_type != -1) {
            if(cursor.isNull(index_type)) {
                model.type = null;
            }
            else {
                model.type = cursor.getString(index_type);
            }
        }
        int index_startTime = cursor.getColumnIndex("startTime");
        if(index_startTime != -1) {
            if(cursor.isNull(index_startTime)) {
                model.startTime = null;
            }
            else {
                model.startTime = cursor.getString(index_startTime);
            }
        }
        int index_duration = cursor.getColumnIndex("duration");
        if(index_duration != -1) {
            model.duration = cursor.getInt(index_duration);
        }
        int index_cost = cursor.getColumnIndex("cost");
        if(index_cost != -1) {
            model.cost = cursor.getFloat(index_cost);
        }
        int index_id = cursor.getColumnIndex("id");
        if(index_id != -1) {
            model.id = cursor.getLong(index_id);
        }
        int index_history_record_sync_id = cursor.getColumnIndex("history_record_sync_id");
        // A NULL or missing history_record_sync_id leaves historyRecord as it was; otherwise a new
        // container is made that holds only the id, with no HistoryRecordSync loaded.
        if (index_history_record_sync_id != -1 && !cursor.isNull(index_history_record_sync_id)) {
            model.historyRecord = new ForeignKeyContainer<HistoryRecordSync>(HistoryRecordSync.class);
            model.historyRecord.put("id", cursor.getLong(index_history_record_sync_id));
        }
    }

    @Override
    public void updateAutoIncrement(TrackSync model, long id) {
        // Receives the row id SQLite assigned after an insert, which makes exists true and gives
        // getPrimaryModelWhere its key.
        model.id = id;
    }

    @Override
    public long getAutoIncrementingId(TrackSync model) {
        return model.id;
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public ConditionQueryBuilder<TrackSync> getPrimaryModelWhere(TrackSync model) {
        // Matches the single row whose id equals model.id; for id 5 this is the condition id = 5.
        return new ConditionQueryBuilder<TrackSync>(TrackSync.class,
                            Condition.column("id").is(model.id));
    }

    @Override
    public ConditionQueryBuilder<TrackSync> createPrimaryModelWhere() {
        // Same condition with a "?" placeholder, for a statement whose id is bound later.
        return new ConditionQueryBuilder<TrackSync>(TrackSync.class, Condition.column("id").is("?"));
    }

    @Override
    public String getCreationQuery() {
        // id is the only auto-incremented key; the foreign key names HistoryRecordSync's table as
        // FlowManager reports it, and NO ACTION means no change or delete there cascades to these
        // rows.
        return "CREATE TABLE IF NOT EXISTS `" + getTableName()
                + "`(`remoteId` TEXT, `direction` TEXT, `from_number` TEXT, `to_number` TEXT, `type` TEXT, `startTime` TEXT, `duration` INTEGER, `cost` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                " `history_record_sync_id` INTEGER, FOREIGN KEY(`history_record_sync_id`) REFERENCES `" + FlowManager.getTableName(HistoryRecordSync.class) + "` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION " + ");";
    }

    @Override
    public final TrackSync newInstance(){
      // Gives the empty model that loadFromCursor then fills.
      return new TrackSync();
    }
}
