// Stand-in for DBFlow 2.x Where: WHERE, ORDER BY and LIMIT of a SELECT or DELETE, and running it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;

    private final String whereClause;

    private final Object[] whereArgs;

    private final ConditionQueryBuilder<T> conditions;

    private String orderBy;

    private Integer limit;

    Where(From<T> from, String whereClause, Object... whereArgs) {
        this.from = from;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        conditions = new ConditionQueryBuilder<>(from.table);
    }

    public Where<T> and(Condition condition) {
        conditions.putCondition(condition);
        return this;
    }

    public Where<T> orderBy(boolean ascending, String... columns) {
        StringBuilder order = new StringBuilder();
        for (String column : columns) {
            order.append(order.length() > 0 ? ", `" : "`").append(column).append('`');
        }
        orderBy = order.append(ascending ? " ASC" : " DESC").toString();
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Runs the statement: a SELECT returns its Cursor, a DELETE is executed and returns null.
     */
    public Cursor query() {
        List<String> args = new ArrayList<>();
        for (Object arg : whereArgs) {
            args.add(String.valueOf(arg));
        }
        String selection = conditions.getSelection(args);
        if (whereClause != null) {
            selection = selection.isEmpty() ? whereClause : whereClause + " AND " + selection;
        }
        StringBuilder sql = new StringBuilder(from.statement).append(" FROM `")
                .append(FlowManager.getTableName(from.table)).append('`');
        if (!selection.isEmpty()) {
            sql.append(" WHERE ").append(selection);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        SQLiteDatabase database = FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
        if (from.statement.startsWith("SELECT")) {
            return database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        }
        database.execSQL(sql.toString(), args.toArray());
        return null;
    }

    public List<T> queryList() {
        ModelAdapter<T> modelAdapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        Cursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public T querySingle() {
        List<T> models = limit(1).queryList();
        return models.isEmpty() ? null : models.get(0);
    }
}
