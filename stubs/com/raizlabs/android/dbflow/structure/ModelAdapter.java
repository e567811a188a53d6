// Stand-in for DBFlow 2.x ModelAdapter: a table's generated adapter overrides the hooks; save,
// insert, update and delete run them on the database.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    protected abstract String getInsertStatementQuery();

    public abstract void bindToStatement(SQLiteStatement statement, T model);

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract boolean exists(T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract void updateAutoIncrement(T model, long id);

    public abstract long getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract ConditionQueryBuilder<T> getPrimaryModelWhere(T model);

    public abstract ConditionQueryBuilder<T> createPrimaryModelWhere();

    public abstract String getCreationQuery();

    /**
     * Updates the row of a model that exists; inserts it when it does not, or when no row was
     * updated.
     */
    public void save(T model) {
        if (!exists(model) || !update(model)) {
            insert(model);
        }
    }

    public void insert(T model) {
        SQLiteStatement statement = getDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToStatement(statement, model);
            // No change notification is sent here. DBFlow notifies observers of the table's
            // content URI after insert, update, save and delete.
            updateAutoIncrement(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    /**
     * Returns whether a row was updated.
     */
    public boolean update(T model) {
        ContentValues contentValues = new ContentValues();
        bindToContentValues(contentValues, model);
        List<String> args = new ArrayList<>();
        String where = getPrimaryModelWhere(model).getSelection(args);
        return getDatabase().update(getTableName(), contentValues, where, args.toArray(new String[args.size()])) > 0;
    }

    public void delete(T model) {
        List<String> args = new ArrayList<>();
        String where = getPrimaryModelWhere(model).getSelection(args);
        getDatabase().delete(getTableName(), where, args.toArray(new String[args.size()]));
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }
}
