/*
 * Maps a HistoryRecord object to and from the `HistoryRecord` SQLite table through DBFlow's
 * ModelAdapter base class. An insert binds eleven values in the order of the INSERT text and
 * leaves the autoincrement id to the database, which hands the new id back through
 * updateAutoIncrement. The two ContentValues methods use the lowercase column keys and differ only
 * in whether they include id. Reading a row copies only the columns present in the cursor and then
 * loads the record's tracks, so id must be read first. Deleting removes the record's tracks before
 * its own row.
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

public final class HistoryRecord$Adapter extends ModelAdapter<HistoryRecord> {

     @Override
     public Class<HistoryRecord> getModelClass() {
          return HistoryRecord.class;
     }

     @Override
     public String getTableName() {
          return "HistoryRecord";
     }

     @Override
     public final HistoryRecord newInstance() {
          return new HistoryRecord();
     }

     @Override
     protected final String getInsertStatementQuery() {
          // Columns appear in the order bindToStatement fills the placeholders, from 1 for tab to
          // 11 for is_read. id is left out so SQLite assigns it. The uppercase names still match
          // the lowercase columns of getCreationQuery because SQLite compares column names without
          // regard to case.
          return "INSERT INTO `HistoryRecord` (`TAB`, `COST`, `CURRENCY`, "
                  + "`REMOTEID`, `OWNERID`, `SESSION`, `FROM_NUMBER`, `TO_NUMBER`, `DATE`, `DURATION`, "
                  + "`IS_READ`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
     }

     /**
      * Binds each field to its placeholder index in getInsertStatementQuery. A null String binds
      * SQL NULL rather than text. Any change to the index order here must be made in the INSERT
      * text as well.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void bindToStatement(SQLiteStatement sqLiteStatement, HistoryRecord model) {
          if (model.tab != null) {
               sqLiteStatement.bindString(1, model.tab);
          } else {
               sqLiteStatement.bindNull(1);
          }
          // cost is a primitive float, so it is never NULL; bindDouble widens it, e.g. 1.5f binds
          // as 1.5.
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
          // duration is a primitive int widened for bindLong, so it always binds a number, 0 at
          // the least when unset.
          sqLiteStatement.bindLong(10, model.duration);
          // The Boolean type converter turns is_read into its stored form, which is cast to
          // Integer here; a null result from the converter binds SQL NULL.
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
          if (refIs_read != null) {
               sqLiteStatement.bindLong(11, (Integer)refIs_read);
          } else {
               sqLiteStatement.bindNull(11);
          }
     }

     /**
      * Copies every column, id included, into ContentValues under the lowercase names used by
      * getCreationQuery. Null fields become explicit putNull entries, so the column is cleared
      * rather than left out.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void bindToContentValues(ContentValues contentValues, HistoryRecord model) {
          if (model.tab != null) {
               contentValues.put("tab", model.tab);
          } else {
               contentValues.putNull("tab");
          }
          contentValues.put("cost", Float.valueOf(model.cost));
          if (model.currency != null) {
               contentValues.put("currency", model.currency);
          } else {
               contentValues.putNull("currency");
          }
          if (model.remoteId != null) {
               contentValues.put("remoteId", model.remoteId);
          } else {
               contentValues.putNull("remoteId");
          }
          if (model.ownerId != null) {
               contentValues.put("ownerId", model.ownerId);
          } else {
               contentValues.putNull("ownerId");
          }
          if (model.session != null) {
               contentValues.put("session", model.session);
          } else {
               contentValues.putNull("session");
          }
          if (model.from != null) {
               contentValues.put("from_number", model.from);
          } else {
               contentValues.putNull("from_number");
          }
          if (model.to != null) {
               contentValues.put("to_number", model.to);
          } else {
               contentValues.putNull("to_number");
          }
          if (model.date != null) {
               contentValues.put("date", model.date);
          } else {
               contentValues.putNull("date");
          }
          contentValues.put("duration", Integer.valueOf(model.duration));
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
          if (refIs_read != null) {
               contentValues.put("is_read", (Integer)refIs_read);
          } else {
               contentValues.putNull("is_read");
          }
          // Only this variant writes id; bindToInsertValues leaves it out so an insert receives a
          // fresh autoincrement value.
          contentValues.put("id", Long.valueOf(model.id));
     }

     /**
      * Same mapping as bindToContentValues without id, so the database chooses the key when the
      * row is inserted.
      */
     @SuppressWarnings("unchecked")
     public void bindToInsertValues(ContentValues contentValues, HistoryRecord model) {
          if (model.tab != null) {
               contentValues.put("tab", model.tab);
          } else {
               contentValues.putNull("tab");
          }
          contentValues.put("cost", Float.valueOf(model.cost));
          if (model.currency != null) {
               contentValues.put("currency", model.currency);
          } else {
               contentValues.putNull("currency");
          }
          if (model.remoteId != null) {
               contentValues.put("remoteId", model.remoteId);
          } else {
               contentValues.putNull("remoteId");
          }
          if (model.ownerId != null) {
               contentValues.put("ownerId", model.ownerId);
          } else {
               contentValues.putNull("ownerId");
          }
          if (model.session != null) {
               contentValues.put("session", model.session);
          } else {
               contentValues.putNull("session");
          }
          if (model.from != null) {
               contentValues.put("from_number", model.from);
          } else {
               contentValues.putNull("from_number");
          }
          if (model.to != null) {
               contentValues.put("to_number", model.to);
          } else {
               contentValues.putNull("to_number");
          }
          if (model.date != null) {
               contentValues.put("date", model.date);
          } else {
               contentValues.putNull("date");
          }
          contentValues.put("duration", Integer.valueOf(model.duration));
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.is_read);
          if (refIs_read != null) {
               contentValues.put("is_read", (Integer)refIs_read);
          } else {
               contentValues.putNull("is_read");
          }
     }

     /**
      * A positive id counts as a stored row, e.g. id 7 gives true, while 0 or a negative id gives
      * false; SQLite AUTOINCREMENT keys start at 1.
      */
     @SuppressWarnings("unchecked")
     @Override
     public boolean exists(HistoryRecord model) {
          return model.id > 0;
     }

     /**
      * Fills an existing model from the current row. A column missing from the cursor
      * (getColumnIndex returns -1) leaves that field untouched, so a partial projection keeps
      * earlier values.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void loadFromCursor(Cursor cursor, HistoryRecord model) {
          int indexTab = cursor.getColumnIndex("tab");
          if (indexTab != -1) {
               if (cursor.isNull(indexTab)) {
                    model.tab = null;
               } else {
                    model.tab = cursor.getString(indexTab);
               }
          }
          // cost and duration are read without an isNull check, so a NULL cell reaches the
          // primitive field as whatever getFloat or getInt return for NULL.
          int indexCost = cursor.getColumnIndex("cost");
          if (indexCost != -1) {
               model.cost = cursor.getFloat(indexCost);
          }
          int indexCurrency = cursor.getColumnIndex("currency");
          if (indexCurrency != -1) {
               if (cursor.isNull(indexCurrency)) {
                    model.currency = null;
               } else {
                    model.currency = cursor.getString(indexCurrency);
               }
          }
          int indexRemoteId = cursor.getColumnIndex("remoteId");
          if (indexRemoteId != -1) {
               if (cursor.isNull(indexRemoteId)) {
                    model.remoteId = null;
               } else {
                    model.remoteId = cursor.getString(indexRemoteId);
               }
          }
          int indexOwnerId = cursor.getColumnIndex("ownerId");
          if (indexOwnerId != -1) {
               if (cursor.isNull(indexOwnerId)) {
                    model.ownerId = null;
               } else {
                    model.ownerId = cursor.getString(indexOwnerId);
               }
          }
          int indexSession = cursor.getColumnIndex("session");
          if (indexSession != -1) {
               if (cursor.isNull(indexSession)) {
                    model.session = null;
               } else {
                    model.session = cursor.getString(indexSession);
               }
          }
          int indexFrom = cursor.getColumnIndex("from_number");
          if (indexFrom != -1) {
               if (cursor.isNull(indexFrom)) {
                    model.from = null;
               } else {
                    model.from = cursor.getString(indexFrom);
               }
          }
          int indexTo = cursor.getColumnIndex("to_number");
          if (indexTo != -1) {
               if (cursor.isNull(indexTo)) {
                    model.to = null;
               } else {
                    model.to = cursor.getString(indexTo);
               }
          }
          int indexDate = cursor.getColumnIndex("date");
          if (indexDate != -1) {
               if (cursor.isNull(indexDate)) {
                    model.date = null;
               } else {
                    model.date = cursor.getString(indexDate);
               }
          }
          int indexDuration = cursor.getColumnIndex("duration");
          if (indexDuration != -1) {
               model.duration = cursor.getInt(indexDuration);
          }
          int indexIs_read = cursor.getColumnIndex("is_read");
          if (indexIs_read != -1) {
               // The stored integer goes back through the same Boolean converter used when
               // binding.
               model.is_read = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexIs_read));
          }
          // id has to be read before getTracks below, because that query selects tracks by id.
          int indexId = cursor.getColumnIndex("id");
          if (indexId != -1) {
               model.id = cursor.getLong(indexId);
          }
          // Loads tracks eagerly. On a fresh model tracks is null, so this queries Track by
          // history_record_id; a model that already holds a list keeps it.
          model.getTracks();
     }

     /**
      * Receives the row id SQLite assigned on insert, after which exists reports the model as
      * stored.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void updateAutoIncrement(HistoryRecord model, long id) {
          model.id = id;
     }

     @Override
     public long getAutoIncrementingId(HistoryRecord model) {
          return model.id;
     }

     /**
      * Names the key column whose value getAutoIncrementingId reads and updateAutoIncrement
      * writes.
      */
     @Override
     public String getAutoIncrementingColumnName() {
          return "id";
     }

     /**
      * Creates a {@link ConditionQueryBuilder} by the primary keys of {@link HistoryRecord}.
      */
     @SuppressWarnings("unchecked")
     @Override
     public ConditionQueryBuilder<HistoryRecord> getPrimaryModelWhere(HistoryRecord model) {
          // Matches only the row whose id equals model.id, e.g. id 7 gives the condition id = 7.
          return new ConditionQueryBuilder<HistoryRecord>(HistoryRecord.class, Condition.column("id").is(model.id));
     }

     /**
      * Creates a {@link ConditionQueryBuilder} on the primary key of {@link HistoryRecord} with a placeholder value.
      */
     @Override
     public ConditionQueryBuilder<HistoryRecord> createPrimaryModelWhere() {
          // Uses "?" as the value so the condition can be compiled once and bound later with an
          // id.
          return new ConditionQueryBuilder<HistoryRecord>(HistoryRecord.class, Condition.column("id").is("?"));
     }

     /**
      * IF NOT EXISTS lets this run on every database setup without failing. The lowercase names
      * here are the keys the ContentValues and cursor methods use, and id is the AUTOINCREMENT key
      * the other methods rely on.
      */
     @Override
     public String getCreationQuery() {
          return "CREATE TABLE IF NOT EXISTS `HistoryRecord`(`tab` TEXT, `cost` REAL, `currency` TEXT, "
                  + "`remoteId` TEXT, `ownerId` TEXT, `session` TEXT, `from_number` TEXT, `to_number` TEXT, "
                  + "`date` TEXT, `duration` INTEGER, `is_read` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT);";
     }

     /**
      * Removes the record's tracks first, loading them through getTracks if none are held, so the
      * Track rows go along with the record.
      */
     @Override
     public final void delete(HistoryRecord model) {
          // onExecute is called directly, so the track deletion completes within this call before
          // the record's row is removed.
          new DeleteModelListTransaction<Track>(
                  ProcessModelInfo.withModels(model.getTracks())).onExecute();
          // Clearing the cached list makes a later getTracks query the table again instead of
          // returning the deleted tracks.
          model.tracks = null;
          super.delete(model);
     }
}
