/*
 * Maps HistoryRecordSync objects to and from rows of the HistoryRecordSync SQLite table for
 * DBFlow. Writes go through bindToStatement for the prepared insert or through the two
 * ContentValues binders, and reads go through loadFromCursor. Rows are keyed by the
 * autoincrementing id that SQLite assigns and that updateAutoIncrement writes back onto the
 * object. The column list in the insert query, the positional indexes in bindToStatement and the
 * creation query must stay aligned. Loading and deleting a record also reach its TrackSync rows
 * through getTracks, so the child tracks follow their parent record.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.DeleteModelListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

@SuppressWarnings(value = { "unused" })
public final class HistoryRecordSync$Adapter extends ModelAdapter<HistoryRecordSync> {

  @Override
  public Class<HistoryRecordSync> getModelClass() {
    return HistoryRecordSync.class;
  }

  @Override
  public String getTableName() {
    return HistoryRecordSync$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    // The eleven placeholders line up with bindToStatement's indexes 1 to 11 in this order. id is
    // left out so that SQLite assigns it. The upper-case identifiers still match the lower-case
    // columns of the creation query because SQLite identifiers are case-insensitive.
    return "INSERT INTO `HistoryRecordSync` (`TAB`, `COST`, `CURRENCY`, `REMOTEID`, `OWNERID`, `SESSION`, `FROM_NUMBER`, `TO_NUMBER`, `DATE`, `DURATION`, `IS_READ`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final HistoryRecordSync newInstance() {
    return new HistoryRecordSync();
  }

  @Override
  public void updateAutoIncrement(HistoryRecordSync model, long id) {
    // Receives the rowid from the insert, so the object can later be matched by
    // getPrimaryModelWhere and pass exists.
    model.id =  id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    // This is the column SQLite fills on insert, which is why the insert query and
    // bindToInsertValues leave it out.
    return HistoryRecordSync$Table.ID;
  }

  @Override
  public ConditionQueryBuilder<HistoryRecordSync> createPrimaryModelWhere() {
    // The "?" placeholder is bound later with an id value, so one WHERE clause can be reused
    // across rows; getPrimaryModelWhere instead embeds the model's current id.
    return new ConditionQueryBuilder<>(HistoryRecordSync.class,
        Condition.column(HistoryRecordSync$Table.ID).is("?"));
  }

  @Override
  public ConditionQueryBuilder<HistoryRecordSync> getPrimaryModelWhere(HistoryRecordSync model) {
    return new ConditionQueryBuilder<>(HistoryRecordSync.class
        ,Condition.column(HistoryRecordSync$Table.ID).is(model.id));
  }

  @Override
  public long getAutoIncrementingId(HistoryRecordSync model) {
    return model.id;
  }

  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, HistoryRecordSync model) {
    // Text fields bind NULL instead of passing null to bindString, so an unset field is stored as
    // SQL NULL.
    if (model.tab != null) {
      sqLiteStatement.bindString(1, model.tab);
    } else {
      sqLiteStatement.bindNull(1);
    }

    // cost is bound as a double, so 2.5 is stored as REAL 2.5; loadFromCursor reads it back with
    // getFloat.
    sqLiteStatement.bindDouble(2, model.cost);

    if (model.currency != null) {
      sqLiteStatement.bindString(3, model.currency);
    } else {
      sqLiteStatement.bindNull(3);
    }

    if (model.remoteId != null) {
      sqLiteStatement.bindString(4, model.remoteId);
    } else {
      sqLiteStatement.bindNull(4);
    }

    if (model.ownerId != null) {
      sqLiteStatement.bindString(5, model.ownerId);
    } else {
      sqLiteStatement.bindNull(5);
    }

    if (model.session != null) {
      sqLiteStatement.bindString(6, model.session);
    } else {
      sqLiteStatement.bindNull(6);
    }

    if (model.from != null) {
      sqLiteStatement.bindString(7, model.from);
    } else {
      sqLiteStatement.bindNull(7);
    }

    if (model.to != null) {
      sqLiteStatement.bindString(8, model.to);
    } else {
      sqLiteStatement.bindNull(8);
    }

    if (model.date != null) {
      sqLiteStatement.bindString(9, model.date);
    } else {
      sqLiteStatement.bindNull(9);
    }

    // duration has no null branch and is bound as a long, so 30 is stored as INTEGER 30.
    sqLiteStatement.bindLong(10, model.duration);

    // The Boolean converter turns is_read into the Integer kept in the INTEGER column; a null
    // result binds SQL NULL at index 11.
    Object boolResult_isRead = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
    if (boolResult_isRead != null) {
      sqLiteStatement.bindLong(11, (Integer) boolResult_isRead);
    } else {
      sqLiteStatement.bindNull(11);
    }
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, HistoryRecordSync model) {
    if (model.tab != null) {
      contentValues.put(HistoryRecordSync$Table.TAB, model.tab);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TAB);
    }

    contentValues.put(HistoryRecordSync$Table.COST, model.cost);

    if (model.currency != null) {
      contentValues.put(HistoryRecordSync$Table.CURRENCY, model.currency);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.CURRENCY);
    }

    if (model.remoteId != null) {
      contentValues.put(HistoryRecordSync$Table.REMOTEID, model.remoteId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.REMOTEID);
    }

    if (model.ownerId != null) {
      contentValues.put(HistoryRecordSync$Table.OWNERID, model.ownerId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.OWNERID);
    }

    if (model.session != null) {
      contentValues.put(HistoryRecordSync$Table.SESSION, model.session);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.SESSION);
    }

    if (model.from != null) {
      contentValues.put(HistoryRecordSync$Table.FROM_NUMBER, model.from);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.FROM_NUMBER);
    }

    if (model.to != null) {
      contentValues.put(HistoryRecordSync$Table.TO_NUMBER, model.to);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TO_NUMBER);
    }

    if (model.date != null) {
      contentValues.put(HistoryRecordSync$Table.DATE, model.date);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DATE);
    }

    contentValues.put(HistoryRecordSync$Table.DURATION, model.duration);

    Object boolResult_is_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
    if (boolResult_is_read != null) {
      contentValues.put(HistoryRecordSync$Table.IS_READ, (Integer) boolResult_is_read);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.IS_READ);
    }

    contentValues.put(HistoryRecordSync$Table.ID, model.id);
  }

  // Takes the same columns as bindToContentValues except id, so an insert leaves the key to
  // SQLite.
  public void bindToInsertValues(ContentValues contentValues, HistoryRecordSync model) {
    if (model.tab != null) {
      contentValues.put(HistoryRecordSync$Table.TAB, model.tab);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TAB);
    }

    contentValues.put(HistoryRecordSync$Table.COST, model.cost);

    if (model.currency != null) {
      contentValues.put(HistoryRecordSync$Table.CURRENCY, model.currency);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.CURRENCY);
    }

    if (model.remoteId != null) {
      contentValues.put(HistoryRecordSync$Table.REMOTEID, model.remoteId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.REMOTEID);
    }

    if (model.ownerId != null) {
      contentValues.put(HistoryRecordSync$Table.OWNERID, model.ownerId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.OWNERID);
    }

    if (model.session != null) {
      contentValues.put(HistoryRecordSync$Table.SESSION, model.session);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.SESSION);
    }

    if (model.from != null) {
      contentValues.put(HistoryRecordSync$Table.FROM_NUMBER, model.from);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.FROM_NUMBER);
    }

    if (model.to != null) {
      contentValues.put(HistoryRecordSync$Table.TO_NUMBER, model.to);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TO_NUMBER);
    }

    if (model.date != null) {
      contentValues.put(HistoryRecordSync$Table.DATE, model.date);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DATE);
    }

    contentValues.put(HistoryRecordSync$Table.DURATION, model.duration);

    Object boolResult_is_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
    if (boolResult_is_read != null) {
      contentValues.put(HistoryRecordSync$Table.IS_READ, (Integer) boolResult_is_read);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.IS_READ);
    }
  }

  @Override
  public boolean exists(HistoryRecordSync model) {
    // AUTOINCREMENT ids start at 1, so an id of zero or below is taken to mean the row was never
    // inserted.
    return model.id > 0;
  }

  @Override
  public void loadFromCursor(Cursor cursor, HistoryRecordSync model) {
      // Each column is looked up by name. An index of -1 means the cursor lacks that column, and
      // the field then keeps its current value, so a query selecting only some columns still
      // loads.
      int index_tab = cursor.getColumnIndex(HistoryRecordSync$Table.TAB);
    if(index_tab != -1) {
      if(cursor.isNull(index_tab)) {
        
        model.tab = null;
      } else {
        model.tab = cursor.getString(index_tab);
      }
    }
      int index_cost = cursor.getColumnIndex(HistoryRecordSync$Table.COST);
    if(index_cost != -1) {
      // Numeric columns have no NULL branch; the value from getFloat, getInt or getLong is
      // assigned directly.
      model.cost = cursor.getFloat(index_cost);
    }
      int index_currency = cursor.getColumnIndex(HistoryRecordSync$Table.CURRENCY);
    if(index_currency != -1) {
      if(cursor.isNull(index_currency)) {
        
        model.currency = null;
      } else {
        model.currency = cursor.getString(index_currency);
      }
    }
      int index_remoteId = cursor.getColumnIndex(HistoryRecordSync$Table.REMOTEID);
    if(index_remoteId != -1) {
      if(cursor.isNull(index_remoteId)) {
        
        model.remoteId = null;
      } else {
        model.remoteId = cursor.getString(index_remoteId);
      }
    }
      int index_ownerId = cursor.getColumnIndex(HistoryRecordSync$Table.OWNERID);
    if(index_ownerId != -1) {
      if(cursor.isNull(index_ownerId)) {
        
        model.ownerId = null;
      } else {
        model.ownerId = cursor.getString(index_ownerId);
      }
    }
      int index_session = cursor.getColumnIndex(HistoryRecordSync$Table.SESSION);
    if(index_session != -1) {
      if(cursor.isNull(index_session)) {
        
        model.session = null;
      } else {
        model.session = cursor.getString(index_session);
      }
    }
      int index_from = cursor.getColumnIndex(HistoryRecordSync$Table.FROM_NUMBER);
    if(index_from != -1) {
      if(cursor.isNull(index_from)) {
        
        model.from = null;
      } else {
        model.from = cursor.getString(index_from);
      }
    }
      int index_to = cursor.getColumnIndex(HistoryRecordSync$Table.TO_NUMBER);
    if(index_to != -1) {
      if(cursor.isNull(index_to)) {
        
        model.to = null;
      } else {
        model.to = cursor.getString(index_to);
      }
    }
      int index_date = cursor.getColumnIndex(HistoryRecordSync$Table.DATE);
    if(index_date != -1) {
      if(cursor.isNull(index_date)) {
        
        model.date = null;
      } else {
        model.date = cursor.getString(index_date);
      }
    }
      int index_duration = cursor.getColumnIndex(HistoryRecordSync$Table.DURATION);
    if(index_duration != -1) {
      model.duration = cursor.getInt(index_duration);
    }
      int index_isRead = cursor.getColumnIndex(HistoryRecordSync$Table.IS_READ);
    if(index_isRead != -1) {
      // is_read is read as an int and turned back into a Boolean by the same converter used when
      // binding.
      model.is_read = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isRead));
    }
      int index_id = cursor.getColumnIndex(HistoryRecordSync$Table.ID);
    if(index_id != -1) {
      // id must be set before getTracks runs, because its query selects TrackSync rows by this id.
      model.id = cursor.getLong(index_id);
    }
    // Queries the tracks only when tracks is still null, so an instance that already holds a list
    // keeps it.
    model.getTracks();
  }

  @Override
  public final void delete(HistoryRecordSync model) {
      // The child TrackSync rows are deleted first, synchronously on the calling thread through
      // onExecute, and only then the record row.
      new DeleteModelListTransaction<>(ProcessModelInfo.withModels(model.getTracks())).onExecute();
    // Clearing the list makes a later getTracks query again instead of returning tracks that were
    // just deleted.
    model.tracks = null;
    super.delete(model);
  }

  @Override
  public String getCreationQuery() {
    // id comes last here, but the ContentValues binders and loadFromCursor match columns by name.
    // Only the insert query and bindToStatement depend on column position.
    return "CREATE TABLE IF NOT EXISTS `HistoryRecordSync`(`tab` TEXT, `cost` REAL, `currency` TEXT, `remoteId` TEXT, `ownerId` TEXT, `session` TEXT, `from_number` TEXT, `to_number` TEXT, `date` TEXT, `duration` INTEGER, `is_read` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT);";
  }
}
