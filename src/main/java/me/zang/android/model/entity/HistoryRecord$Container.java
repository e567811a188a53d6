/*
 * Maps the same table as the adapter, but for a ModelContainer that holds column values by
 * lowercase name instead of a HistoryRecord object. Values are read back with casts to boxed
 * types: String, Float, Integer and Long, plus Boolean for is_read. loadFromCursor and
 * updateAutoIncrement store exactly those types, so loaded data can be bound or turned into a
 * model without cast failures. columnMap tells callers the Java type expected for each column.
 * toModel copies the non-null values into a new HistoryRecord, and exists needs a positive Long
 * under id.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.HashMap;
import java.util.Map;

public final class HistoryRecord$Container extends ModelContainerAdapter<HistoryRecord> {

     /**
      * Maps each column name to its Java type.
      */
     private final Map<String, Class<?>> columnMap;

     {
          // The instance initializer gives each container adapter its own map. The primitive
          // classes describe the model's field types, while the values held in a container are
          // boxed.
          columnMap = new HashMap<String, Class<?>>();
          columnMap.put("tab", String.class);
          columnMap.put("cost", float.class);
          columnMap.put("currency", String.class);
          columnMap.put("remoteId", String.class);
          columnMap.put("ownerId", String.class);
          columnMap.put("session", String.class);
          columnMap.put("from_number", String.class);
          columnMap.put("to_number", String.class);
          columnMap.put("date", String.class);
          columnMap.put("duration", int.class);
          // is_read is listed as boolean even though the table stores an integer; the Boolean type
          // converter bridges the two in the bind and load methods.
          columnMap.put("is_read", boolean.class);
          columnMap.put("id", long.class);
     }

     /**
      * Returns null for any name not in columnMap, such as a misspelled column or "tracks", which
      * has no column of its own.
      */
     @Override
     public final Class<?> getClassForColumn(String columnName) {
          return columnMap.get(columnName);
     }

     @Override
     public Class<HistoryRecord> getModelClass() {
          return HistoryRecord.class;
     }

     @Override
     public String getTableName() {
          return "HistoryRecord";
     }

     /**
      * Binds container values to the same eleven placeholders as the adapter's INSERT, with id
      * excluded. A null value binds SQL NULL. A value of the wrong type, such as a Double under
      * cost, makes the cast throw ClassCastException.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void bindToStatement(SQLiteStatement sqLiteStatement, ModelContainer<HistoryRecord, ?> modelContainer) {
          // tab fills placeholder 1, and indices 1 to 11 follow the adapter's INSERT column list,
          // so a change to that list has to be made here too.
          String refTab = (String) modelContainer.getValue("tab");
          if (refTab != null) {
               sqLiteStatement.bindString(1, refTab);
          } else {
               sqLiteStatement.bindNull(1);
          }
          // In the adapter cost is a primitive, but a container can hold null for it, so cost, and
          // duration below, can bind NULL here.
          Float refCost = (Float) modelContainer.getValue("cost");
          if (refCost != null) {
               sqLiteStatement.bindDouble(2, refCost);
          } else {
               sqLiteStatement.bindNull(2);
          }
          String refCurrency = (String) modelContainer.getValue("currency");
          if (refCurrency != null) {
               sqLiteStatement.bindString(3, refCurrency);
          } else {
               sqLiteStatement.bindNull(3);
          }
          String refRemoteId = (String) modelContainer.getValue("remoteId");
          if (refRemoteId != null) {
               sqLiteStatement.bindString(4, refRemoteId);
          } else {
               sqLiteStatement.bindNull(4);
          }
          String refOwnerId = (String) modelContainer.getValue("ownerId");
          if (refOwnerId != null) {
               sqLiteStatement.bindString(5, refOwnerId);
          } else {
               sqLiteStatement.bindNull(5);
          }
          String refSession = (String) modelContainer.getValue("session");
          if (refSession != null) {
               sqLiteStatement.bindString(6, refSession);
          } else {
               sqLiteStatement.bindNull(6);
          }
          String refFrom = (String) modelContainer.getValue("from_number");
          if (refFrom != null) {
               sqLiteStatement.bindString(7, refFrom);
          } else {
               sqLiteStatement.bindNull(7);
          }
          String refTo = (String) modelContainer.getValue("to_number");
          if (refTo != null) {
               sqLiteStatement.bindString(8, refTo);
          } else {
               sqLiteStatement.bindNull(8);
          }
          String refDate = (String) modelContainer.getValue("date");
          if (refDate != null) {
               sqLiteStatement.bindString(9, refDate);
          } else {
               sqLiteStatement.bindNull(9);
          }
          // duration must be an Integer; it is widened to long for bindLong.
          Integer refDuration = (Integer) modelContainer.getValue("duration");
          if (refDuration != null) {
               sqLiteStatement.bindLong(10, refDuration);
          } else {
               sqLiteStatement.bindNull(10);
          }
          // The raw value goes to the Boolean converter, so it must be a Boolean or null, and the
          // converter's result is cast to Integer.
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
          if (refIs_read != null) {
               sqLiteStatement.bindLong(11, (Integer) refIs_read);
          } else {
               sqLiteStatement.bindNull(11);
          }
     }

     /**
      * Writes every column, id included, under lowercase keys. Null values become putNull entries,
      * so an update clears those columns.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void bindToContentValues(ContentValues contentValues, ModelContainer<HistoryRecord, ?> modelContainer) {
          String refTab = (String) modelContainer.getValue("tab");
          if (refTab != null) {
               contentValues.put("tab", refTab);
          } else {
               contentValues.putNull("tab");
          }
          Float refCost = (Float) modelContainer.getValue("cost");
          if (refCost != null) {
               contentValues.put("cost", refCost);
          } else {
               contentValues.putNull("cost");
          }
          String refCurrency = (String) modelContainer.getValue("currency");
          if (refCurrency != null) {
               contentValues.put("currency", refCurrency);
          } else {
               contentValues.putNull("currency");
          }
          String refRemoteId = (String) modelContainer.getValue("remoteId");
          if (refRemoteId != null) {
               contentValues.put("remoteId", refRemoteId);
          } else {
               contentValues.putNull("remoteId");
          }
          String refOwnerId = (String) modelContainer.getValue("ownerId");
          if (refOwnerId != null) {
               contentValues.put("ownerId", refOwnerId);
          } else {
               contentValues.putNull("ownerId");
          }
          String refSession = (String) modelContainer.getValue("session");
          if (refSession != null) {
               contentValues.put("session", refSession);
          } else {
               contentValues.putNull("session");
          }
          String refFrom = (String) modelContainer.getValue("from_number");
          if (refFrom != null) {
               contentValues.put("from_number", refFrom);
          } else {
               contentValues.putNull("from_number");
          }
          String refTo = (String) modelContainer.getValue("to_number");
          if (refTo != null) {
               contentValues.put("to_number", refTo);
          } else {
               contentValues.putNull("to_number");
          }
          String refDate = (String) modelContainer.getValue("date");
          if (refDate != null) {
               contentValues.put("date", refDate);
          } else {
               contentValues.putNull("date");
          }
          Integer refDuration = (Integer) modelContainer.getValue("duration");
          if (refDuration != null) {
               contentValues.put("duration", refDuration);
          } else {
               contentValues.putNull("duration");
          }
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
          if (refIs_read != null) {
               contentValues.put("is_read", (Integer)refIs_read);
          } else {
               contentValues.putNull("is_read");
          }
          // Only this variant carries id, and it must be a Long, the type loadFromCursor and
          // updateAutoIncrement store.
          Long refId = (Long) modelContainer.getValue("id");
          if (refId != null) {
               contentValues.put("id", refId);
          } else {
               contentValues.putNull("id");
          }
     }

     /**
      * Same as bindToContentValues minus id, which leaves key assignment to the database on
      * insert.
      */
     @SuppressWarnings("unchecked")
     public void bindToInsertValues(ContentValues contentValues, ModelContainer<HistoryRecord, ?> modelContainer) {
          String refTab = (String) modelContainer.getValue("tab");
          if (refTab != null) {
               contentValues.put("tab", refTab);
          } else {
               contentValues.putNull("tab");
          }
          Float refCost = (Float) modelContainer.getValue("cost");
          if (refCost != null) {
               contentValues.put("cost", refCost);
          } else {
               contentValues.putNull("cost");
          }
          String refCurrency = (String) modelContainer.getValue("currency");
          if (refCurrency != null) {
               contentValues.put("currency", refCurrency);
          } else {
               contentValues.putNull("currency");
          }
          String refRemoteId = (String) modelContainer.getValue("remoteId");
          if (refRemoteId != null) {
               contentValues.put("remoteId", refRemoteId);
          } else {
               contentValues.putNull("remoteId");
          }
          String refOwnerId = (String) modelContainer.getValue("ownerId");
          if (refOwnerId != null) {
               contentValues.put("ownerId", refOwnerId);
          } else {
               contentValues.putNull("ownerId");
          }
          String refSession = (String) modelContainer.getValue("session");
          if (refSession != null) {
               contentValues.put("session", refSession);
          } else {
               contentValues.putNull("session");
          }
          String refFrom = (String) modelContainer.getValue("from_number");
          if (refFrom != null) {
               contentValues.put("from_number", refFrom);
          } else {
               contentValues.putNull("from_number");
          }
          String refTo = (String) modelContainer.getValue("to_number");
          if (refTo != null) {
               contentValues.put("to_number", refTo);
          } else {
               contentValues.putNull("to_number");
          }
          String refDate = (String) modelContainer.getValue("date");
          if (refDate != null) {
               contentValues.put("date", refDate);
          } else {
               contentValues.putNull("date");
          }
          Integer refDuration = (Integer) modelContainer.getValue("duration");
          if (refDuration != null) {
               contentValues.put("duration", refDuration);
          } else {
               contentValues.putNull("duration");
          }
          Object refIs_read = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
          if (refIs_read != null) {
               contentValues.put("is_read", (Integer)refIs_read);
          } else {
               contentValues.putNull("is_read");
          }
     }

     /**
      * The null check runs first so the Long cast and unboxing happen only when an id is present,
      * e.g. null gives false, 0L gives false and 12L gives true.
      */
     @SuppressWarnings("unchecked")
     @Override
     public boolean exists(ModelContainer<HistoryRecord, ?> modelContainer) {
          return modelContainer.getValue("id") != null && (Long) modelContainer.getValue("id") > 0;
     }

     /**
      * Creates a {@link ConditionQueryBuilder} by the primary keys of {@link HistoryRecord}.
      */
     @SuppressWarnings("unchecked")
     @Override
     public ConditionQueryBuilder<HistoryRecord> getPrimaryModelWhere(ModelContainer<HistoryRecord, ?> modelContainer) {
          // Uses the container's id value as it is held, so the condition targets the row this
          // container was loaded from or saved to.
          return new ConditionQueryBuilder<HistoryRecord>(HistoryRecord.class, Condition.column("id").is(modelContainer.getValue("id")));
     }

     /**
      * Builds a fresh HistoryRecord and copies only non-null values, so absent keys leave the
      * model's field defaults. Tracks are not loaded here, so a later getTracks call on the result
      * queries them because the new model's tracks field starts null.
      */
     @Override
     public HistoryRecord toModel(ModelContainer<HistoryRecord, ?> modelContainer) {
          HistoryRecord model = new HistoryRecord();

          // Each value is cast to its expected type before the null check, so a value of the wrong
          // type fails at the cast.
          Object refTab = (String) modelContainer.getValue("tab");
          if (refTab != null) {
               model.tab = (String) refTab;
          }
          Object refCost = (Float) modelContainer.getValue("cost");
          if (refCost != null) {
               model.cost = (Float) refCost;
          }
          Object refCurrency = (String) modelContainer.getValue("currency");
          if (refCurrency != null) {
               model.currency = (String) refCurrency;
          }
          Object refRemoteId = (String) modelContainer.getValue("remoteId");
          if (refRemoteId != null) {
               model.remoteId = (String) refRemoteId;
          }
          Object refOwnerId = (String) modelContainer.getValue("ownerId");
          if (refOwnerId != null) {
               model.ownerId = (String) refOwnerId;
          }
          Object refSession = (String) modelContainer.getValue("session");
          if (refSession != null) {
               model.session = (String) refSession;
          }
          Object refFrom = (String) modelContainer.getValue("from_number");
          if (refFrom != null) {
               model.from = (String) refFrom;
          }
          Object refTo = (String) modelContainer.getValue("to_number");
          if (refTo != null) {
               model.to = (String) refTo;
          }
          Object refDate = (String) modelContainer.getValue("date");
          if (refDate != null) {
               model.date = (String) refDate;
          }
          Object refDuration = (Integer) modelContainer.getValue("duration");
          if (refDuration != null) {
               model.duration = (Integer) refDuration;
          }
          // is_read is expected here as a Boolean, the form loadFromCursor stores, not the integer
          // the table holds.
          Object refIs_read = (Boolean) modelContainer.getValue("is_read");
          if (refIs_read != null) {
               model.is_read = (Boolean) refIs_read;
          }
          // id unboxes into the model, so after an insert the value put by updateAutoIncrement
          // becomes the model's key.
          Object refId = (Long) modelContainer.getValue("id");
          if (refId != null) {
               model.id = (Long) refId;
          }

          return model;
     }

     /**
      * Follows the adapter's projection rule: columns missing from the cursor leave earlier
      * container entries in place, and NULL text columns become explicit null entries.
      */
     @Override
     public void loadFromCursor(Cursor cursor, ModelContainer<HistoryRecord, ?> modelContainer) {
          int indexTab = cursor.getColumnIndex("tab");
          if (indexTab != -1) {
               if (cursor.isNull(indexTab)) {
                    modelContainer.put("tab", null);
               } else {
                    modelContainer.put("tab", cursor.getString(indexTab));
               }
          }
          // getFloat, getInt and getLong autobox to Float, Integer and Long, the exact types the
          // bind methods and toModel cast to.
          int indexCost = cursor.getColumnIndex("cost");
          if (indexCost != -1) {
               modelContainer.put("cost", cursor.getFloat(indexCost));
          }
          int indexCurrency = cursor.getColumnIndex("currency");
          if (indexCurrency != -1) {
               if (cursor.isNull(indexCurrency)) {
                    modelContainer.put("currency", null);
               } else {
                    modelContainer.put("currency", cursor.getString(indexCurrency));
               }
          }
          int indexRemoteId = cursor.getColumnIndex("remoteId");
          if (indexRemoteId != -1) {
               if (cursor.isNull(indexRemoteId)) {
                    modelContainer.put("remoteId", null);
               } else {
                    modelContainer.put("remoteId", cursor.getString(indexRemoteId));
               }
          }
          int indexOwnerId = cursor.getColumnIndex("ownerId");
          if (indexOwnerId != -1) {
               if (cursor.isNull(indexOwnerId)) {
                    modelContainer.put("ownerId", null);
               } else {
                    modelContainer.put("ownerId", cursor.getString(indexOwnerId));
               }
          }
          int indexSession = cursor.getColumnIndex("session");
          if (indexSession != -1) {
               if (cursor.isNull(indexSession)) {
                    modelContainer.put("session", null);
               } else {
                    modelContainer.put("session", cursor.getString(indexSession));
               }
          }
          int indexFrom = cursor.getColumnIndex("from_number");
          if (indexFrom != -1) {
               if (cursor.isNull(indexFrom)) {
                    modelContainer.put("from_number", null);
               } else {
                    modelContainer.put("from_number", cursor.getString(indexFrom));
               }
          }
          int indexTo = cursor.getColumnIndex("to_number");
          if (indexTo != -1) {
               if (cursor.isNull(indexTo)) {
                    modelContainer.put("to_number", null);
               } else {
                    modelContainer.put("to_number", cursor.getString(indexTo));
               }
          }
          int indexDate = cursor.getColumnIndex("date");
          if (indexDate != -1) {
               if (cursor.isNull(indexDate)) {
                    modelContainer.put("date", null);
               } else {
                    modelContainer.put("date", cursor.getString(indexDate));
               }
          }
          int indexDuration = cursor.getColumnIndex("duration");
          if (indexDuration != -1) {
               // Like cost above, duration is stored without a NULL check, so a NULL cell still
               // yields a number here, unlike the String columns.
               modelContainer.put("duration", cursor.getInt(indexDuration));
          }
          int indexIs_read = cursor.getColumnIndex("is_read");
          if (indexIs_read != -1) {
               // is_read is converted back to a Boolean, the type toModel and the bindings expect.
               modelContainer.put("is_read", FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexIs_read)));
          }
          int indexId = cursor.getColumnIndex("id");
          if (indexId != -1) {
               modelContainer.put("id", cursor.getLong(indexId));
          }
     }

     /**
      * The long id autoboxes to a Long, which matches the casts in exists and
      * getAutoIncrementingId.
      */
     @SuppressWarnings("unchecked")
     @Override
     public void updateAutoIncrement(ModelContainer<HistoryRecord, ?> modelContainer, long id) {
          modelContainer.put("id", id);
     }

     /**
      * Requires a non-null Long under id, such as the value put by updateAutoIncrement or
      * loadFromCursor, because the cast result is unboxed.
      */
     @SuppressWarnings("unchecked")
     @Override
     public long getAutoIncrementingId(ModelContainer<HistoryRecord, ?> modelContainer) {
          return (Long) modelContainer.getValue("id");
     }
}
