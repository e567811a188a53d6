// Stand-in for DBFlow 2.x Condition: one "`column`=value" term of a WHERE clause.
package com.raizlabs.android.dbflow.sql.builder;

public class Condition {

    final String columnName;

    Object value;

    private Condition(String columnName) {
        this.columnName = columnName;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }

    public Condition eq(Object value) {
        return is(value);
    }
}
