// Stand-in for DBFlow 2.x From: the table of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.builder.Condition;

public class From<T> {

    final String statement;

    final Class<T> table;

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> where() {
        return new Where<>(this, null);
    }

    public Where<T> where(Condition... conditions) {
        Where<T> where = where();
        for (Condition condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> where(String whereClause, Object... args) {
        return new Where<>(this, whereClause, args);
    }
}
