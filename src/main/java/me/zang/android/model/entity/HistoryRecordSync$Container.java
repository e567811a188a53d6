/*
 * Does the same row mapping as the adapter for HistoryRecordSync, but against a ModelContainer, a
 * key-value view of a record keyed by column name. columnMap records each column's Java type. The
 * binders read values with getValue and cast them to the matching boxed types. loadFromCursor
 * fills the container from a row, toModel builds a HistoryRecordSync from it, and
 * updateAutoIncrement stores a new id under the id key. Keys are the column names, so the model's
 * from and to fields appear here as from_number and to_number.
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

@SuppressWarnings(value = { "unused" })
public final class HistoryRecordSync$Container extends ModelContainerAdapter<HistoryRecordSync> {

  // Maps each column name to its Java type. It is filled only in the constructor, so
  // getClassForColumn returns null for any name not put there.
  private final Map<String, Class<?>> columnMap = new HashMap<>();

  public HistoryRecordSync$Container() {
    // The entries are primitive classes, but getValue returns Object, so the binders cast to the
    // boxed Float, Integer and Long.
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
    columnMap.put("is_read", boolean.class);
    columnMap.put("id", long.class);
  }

  @Override
  public final Class<?> getClassForColumn(String s) {
    // Keys are matched exactly as put, so "from" or "FROM_NUMBER" returns null; only the
    // lower-case column names and remoteId and ownerId as written are keys.
    return columnMap.get(s);
  }

  @Override
  public Class<HistoryRecordSync> getModelClass() {
    return HistoryRecordSync.class;
  }

  @Override
  public String getTableName() {
    // Returns the same name as the adapter, so both write to one table.
    return HistoryRecordSync$Table.TABLE_NAME;
  }

  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, ModelContainer<HistoryRecordSync, ?> modelContainer) {
    // Each value is cast to its column's type, and a value of another type under that key throws
    // ClassCastException. A null value binds SQL NULL at the same index the insert query uses.
    String value_tab = (String) modelContainer.getValue("tab");
    if (value_tab != null) {
      sqLiteStatement.bindString(1, value_tab);
    } else {
      sqLiteStatement.bindNull(1);
    }

    // Unlike in the adapter, cost may be missing, in which case it binds NULL; 1.5f binds as REAL
    // 1.5.
    Float value_cost = (Float) modelContainer.getValue("cost");
    if (value_cost != null) {
      sqLiteStatement.bindDouble(2, value_cost);
    } else {
      sqLiteStatement.bindNull(2);
    }

    String value_currency = (String) modelContainer.getValue("currency");
    if (value_currency != null) {
      sqLiteStatement.bindString(3, value_currency);
    } else {
      sqLiteStatement.bindNull(3);
    }

    String value_remoteId = (String) modelContainer.getValue("remoteId");
    if (value_remoteId != null) {
      sqLiteStatement.bindString(4, value_remoteId);
    } else {
      sqLiteStatement.bindNull(4);
    }

    String value_ownerId = (String) modelContainer.getValue("ownerId");
    if (value_ownerId != null) {
      sqLiteStatement.bindString(5, value_ownerId);
    } else {
      sqLiteStatement.bindNull(5);
    }

    String value_session = (String) modelContainer.getValue("session");
    if (value_session != null) {
      sqLiteStatement.bindString(6, value_session);
    } else {
      sqLiteStatement.bindNull(6);
    }

    // The key is the column name from_number, not the model field from; to_number below works the
    // same way.
    String value_from = (String) modelContainer.getValue("from_number");
    if (value_from != null) {
      sqLiteStatement.bindString(7, value_from);
    } else {
      sqLiteStatement.bindNull(7);
    }

    String value_to = (String) modelContainer.getValue("to_number");
    if (value_to != null) {
      sqLiteStatement.bindString(8, value_to);
    } else {
      sqLiteStatement.bindNull(8);
    }

    String value_date = (String) modelContainer.getValue("date");
    if (value_date != null) {
      sqLiteStatement.bindString(9, value_date);
    } else {
      sqLiteStatement.bindNull(9);
    }

    // duration also binds NULL when missing; 45 binds as INTEGER 45.
    Integer value_duration = (Integer) modelContainer.getValue("duration");
    if (value_duration != null) {
      sqLiteStatement.bindLong(10, value_duration);
    } else {
      sqLiteStatement.bindNull(10);
    }

    // The converter's Integer result fills index 11, or NULL when the converter returns null.
    Object boolResult_isRead = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
    if (boolResult_isRead != null) {
      sqLiteStatement.bindLong(11, (Integer) boolResult_isRead);
    } else {
      sqLiteStatement.bindNull(11);
    }
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, ModelContainer<HistoryRecordSync, ?> modelContainer) {
    String value_tab = (String) modelContainer.getValue("tab");
    if (value_tab != null) {
      contentValues.put(HistoryRecordSync$Table.TAB, value_tab);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TAB);
    }

    // cost is cast to Float before being put, so ContentValues stores it as a float, as the
    // adapter does.
    Float value_cost = (Float) modelContainer.getValue("cost");
    if (value_cost != null) {
      contentValues.put(HistoryRecordSync$Table.COST, value_cost);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.COST);
    }

    String value_currency = (String) modelContainer.getValue("currency");
    if (value_currency != null) {
      contentValues.put(HistoryRecordSync$Table.CURRENCY, value_currency);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.CURRENCY);
    }

    String value_remoteId = (String) modelContainer.getValue("remoteId");
    if (value_remoteId != null) {
      contentValues.put(HistoryRecordSync$Table.REMOTEID, value_remoteId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.REMOTEID);
    }

    String value_ownerId = (String) modelContainer.getValue("ownerId");
    if (value_ownerId != null) {
      contentValues.put(HistoryRecordSync$Table.OWNERID, value_ownerId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.OWNERID);
    }

    String value_session = (String) modelContainer.getValue("session");
    if (value_session != null) {
      contentValues.put(HistoryRecordSync$Table.SESSION, value_session);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.SESSION);
    }

    String value_from = (String) modelContainer.getValue("from_number");
    if (value_from != null) {
      contentValues.put(HistoryRecordSync$Table.FROM_NUMBER, value_from);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.FROM_NUMBER);
    }

    String value_to = (String) modelContainer.getValue("to_number");
    if (value_to != null) {
      contentValues.put(HistoryRecordSync$Table.TO_NUMBER, value_to);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TO_NUMBER);
    }

    String value_date = (String) modelContainer.getValue("date");
    if (value_date != null) {
      contentValues.put(HistoryRecordSync$Table.DATE, value_date);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DATE);
    }

    Integer value_duration = (Integer) modelContainer.getValue("duration");
    if (value_duration != null) {
      contentValues.put(HistoryRecordSync$Table.DURATION, value_duration);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DURATION);
    }

    Object boolResult_isRead = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
    if (boolResult_isRead != null) {
      contentValues.put(HistoryRecordSync$Table.IS_READ, (Integer) boolResult_isRead);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.IS_READ);
    }

    Long value_id = (Long) modelContainer.getValue("id");
    if (value_id != null) {
      contentValues.put(HistoryRecordSync$Table.ID, value_id);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.ID);
    }
  }

  // This is the insert path: it matches bindToContentValues except that id is omitted, so SQLite
  // assigns it.
  public void bindToInsertValues(ContentValues contentValues, ModelContainer<HistoryRecordSync, ?> modelContainer) {
    String value_tab = (String) modelContainer.getValue("tab");
    if (value_tab != null) {
      contentValues.put(HistoryRecordSync$Table.TAB, value_tab);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TAB);
    }

    Float value_cost = (Float) modelContainer.getValue("cost");
    if (value_cost != null) {
      contentValues.put(HistoryRecordSync$Table.COST, value_cost);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.COST);
    }

    String value_currency = (String) modelContainer.getValue("currency");
    if (value_currency != null) {
      contentValues.put(HistoryRecordSync$Table.CURRENCY, value_currency);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.CURRENCY);
    }

    String value_remoteId = (String) modelContainer.getValue("remoteId");
    if (value_remoteId != null) {
      contentValues.put(HistoryRecordSync$Table.REMOTEID, value_remoteId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.REMOTEID);
    }

    String value_ownerId = (String) modelContainer.getValue("ownerId");
    if (value_ownerId != null) {
      contentValues.put(HistoryRecordSync$Table.OWNERID, value_ownerId);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.OWNERID);
    }

    String value_session = (String) modelContainer.getValue("session");
    if (value_session != null) {
      contentValues.put(HistoryRecordSync$Table.SESSION, value_session);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.SESSION);
    }

    String value_from = (String) modelContainer.getValue("from_number");
    if (value_from != null) {
      contentValues.put(HistoryRecordSync$Table.FROM_NUMBER, value_from);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.FROM_NUMBER);
    }

    String value_to = (String) modelContainer.getValue("to_number");
    if (value_to != null) {
      contentValues.put(HistoryRecordSync$Table.TO_NUMBER, value_to);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.TO_NUMBER);
    }

    String value_date = (String) modelContainer.getValue("date");
    if (value_date != null) {
      contentValues.put(HistoryRecordSync$Table.DATE, value_date);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DATE);
    }

    Integer value_duration = (Integer) modelContainer.getValue("duration");
    if (value_duration != null) {
      contentValues.put(HistoryRecordSync$Table.DURATION, value_duration);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.DURATION);
    }

    Object boolResult_isRead = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getValue("is_read"));
    if (boolResult_isRead != null) {
      contentValues.put(HistoryRecordSync$Table.IS_READ, (Integer) boolResult_isRead);
    } else {
      contentValues.putNull( HistoryRecordSync$Table.IS_READ);
    }
  }

  // A missing id counts as not stored.
  @Override
  public boolean exists(ModelContainer<HistoryRecordSync, ?> modelContainer) {
    // An id of zero or below also fails the check, matching the adapter's id > 0 rule.
    Long value_id = (Long) modelContainer.getValue("id");
    return value_id != null && value_id > 0;
  }

  @Override
  public ConditionQueryBuilder<HistoryRecordSync> getPrimaryModelWhere(ModelContainer<HistoryRecordSync, ?> modelContainer) {
    // The id value goes into the condition exactly as the container holds it under the id key.
    return new ConditionQueryBuilder<>(HistoryRecordSync.class
        ,Condition.column(HistoryRecordSync$Table.ID).is(modelContainer.getValue("id")));
  }

  @Override
  public HistoryRecordSync toModel(ModelContainer<HistoryRecordSync, ?> modelContainer) {
    // Starts from a new instance, so a field whose key is missing or null keeps that instance's
    // default. tracks stays null until getTracks loads it.
    HistoryRecordSync model = new HistoryRecordSync();
    Object value_tab = modelContainer.getValue("tab");
    if (value_tab != null) {
      model.tab = (String) value_tab;
    }

    Object value_cost = modelContainer.getValue("cost");
    if (value_cost != null) {
      // The Float is unboxed into the model's cost field; a value of any other type under cost
      // throws ClassCastException.
      model.cost = (Float) value_cost;
    }

    Object value_currency = modelContainer.getValue("currency");
    if (value_currency != null) {
      model.currency = (String) value_currency;
    }

    Object value_remoteId = modelContainer.getValue("remoteId");
    if (value_remoteId != null) {
      model.remoteId = (String) value_remoteId;
    }

    Object value_ownerId = modelContainer.getValue("ownerId");
    if (value_ownerId != null) {
      model.ownerId = (String) value_ownerId;
    }

    Object value_session = modelContainer.getValue("session");
    if (value_session != null) {
      model.session = (String) value_session;
    }

    Object value_from = modelContainer.getValue("from_number");
    if (value_from != null) {
      model.from = (String) value_from;
    }

    Object value_to = modelContainer.getValue("to_number");
    if (value_to != null) {
      model.to = (String) value_to;
    }

    Object value_date = modelContainer.getValue("date");
    if (value_date != null) {
      model.date = (String) value_date;
    }

    Object value_duration = modelContainer.getValue("duration");
    if (value_duration != null) {
      // duration is cast to Integer and unboxed into the model field, the same type loadFromCursor
      // puts under that key.
      model.duration = (Integer) value_duration;
    }

    Object value_isRead = modelContainer.getValue("is_read");
    if (value_isRead != null) {
      // The cast matches what loadFromCursor puts under is_read.
      model.is_read = (Boolean) value_isRead;
    }

    Object value_id = modelContainer.getValue("id");
    if (value_id != null) {
      // id must be a Long here; updateAutoIncrement and loadFromCursor both store a Long.
      model.id = (Long) value_id;
    }
    return model;
  }

  @Override
  public void loadFromCursor(Cursor cursor, ModelContainer<HistoryRecordSync, ?> modelContainer) {
      // A column missing from the cursor (index -1) leaves its key untouched. A SQL NULL text
      // column puts an explicit null, which toModel later skips.
      int index_tab = cursor.getColumnIndex(HistoryRecordSync$Table.TAB);
    if(index_tab != -1) {
      if(cursor.isNull(index_tab)) {
        
          modelContainer.put("tab", null);
      } else {
          modelContainer.put("tab", cursor.getString(index_tab));
      }
    }
      int index_cost = cursor.getColumnIndex(HistoryRecordSync$Table.COST);
    if(index_cost != -1) {
      // cost, duration and id are put without a NULL check, boxed as Float, Integer and Long to
      // match the casts in the binders.
      modelContainer.put("cost", cursor.getFloat(index_cost));
    }
      int index_currency = cursor.getColumnIndex(HistoryRecordSync$Table.CURRENCY);
    if(index_currency != -1) {
      if(cursor.isNull(index_currency)) {
        
          modelContainer.put("currency", null);
      } else {
          modelContainer.put("currency", cursor.getString(index_currency));
      }
    }
      int index_remoteId = cursor.getColumnIndex(HistoryRecordSync$Table.REMOTEID);
    if(index_remoteId != -1) {
      if(cursor.isNull(index_remoteId)) {
        
          modelContainer.put("remoteId", null);
      } else {
          modelContainer.put("remoteId", cursor.getString(index_remoteId));
      }
    }
      int index_ownerId = cursor.getColumnIndex(HistoryRecordSync$Table.OWNERID);
    if(index_ownerId != -1) {
      if(cursor.isNull(index_ownerId)) {
        
          modelContainer.put("ownerId", null);
      } else {
          modelContainer.put("ownerId", cursor.getString(index_ownerId));
      }
    }
      int index_session = cursor.getColumnIndex(HistoryRecordSync$Table.SESSION);
    if(index_session != -1) {
      if(cursor.isNull(index_session)) {
        
          modelContainer.put("session", null);
      } else {
          modelContainer.put("session", cursor.getString(index_session));
      }
    }
      int index_from = cursor.getColumnIndex(HistoryRecordSync$Table.FROM_NUMBER);
    if(index_from != -1) {
      if(cursor.isNull(index_from)) {
        
          modelContainer.put("from_number", null);
      } else {
          modelContainer.put("from_number", cursor.getString(index_from));
      }
    }
      int index_to = cursor.getColumnIndex(HistoryRecordSync$Table.TO_NUMBER);
    if(index_to != -1) {
      if(cursor.isNull(index_to)) {
        
          modelContainer.put("to_number", null);
      } else {
          modelContainer.put("to_number", cursor.getString(index_to));
      }
    }
      int index_date = cursor.getColumnIndex(HistoryRecordSync$Table.DATE);
    if(index_date != -1) {
      if(cursor.isNull(index_date)) {
        
          modelContainer.put("date", null);
      } else {
          modelContainer.put("date", cursor.getString(index_date));
      }
    }
      int index_duration = cursor.getColumnIndex(HistoryRecordSync$Table.DURATION);
    if(index_duration != -1) {
      modelContainer.put("duration", cursor.getInt(index_duration));
    }
      int index_isRead = cursor.getColumnIndex(HistoryRecordSync$Table.IS_READ);
    if(index_isRead != -1) {
      // Stored as a Boolean, like the adapter does for this column.
      modelContainer.put("is_read", FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isRead)));
    }
      int index_id = cursor.getColumnIndex(HistoryRecordSync$Table.ID);
    if(index_id != -1) {
      modelContainer.put("id", cursor.getLong(index_id));
    }
  }

  @Override
  public void updateAutoIncrement(ModelContainer<HistoryRecordSync, ?> modelContainer, long id) {
    // The long id is boxed to a Long, the type that exists and getAutoIncrementingId cast to.
    modelContainer.put("id", id);
  }

  @Override
  public long getAutoIncrementingId(ModelContainer<HistoryRecordSync, ?> modelContainer) {
    // Expects the id key to be set; unboxing a null Long here throws NullPointerException.
    Long value = (Long) modelContainer.getValue("id");
    return value;
  }
}
