// Stand-in for DBFlow 2.x ConditionQueryBuilder: conditions joined by AND.
package com.raizlabs.android.dbflow.sql.builder;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConditionQueryBuilder<T> {

    private final List<Condition> conditions = new ArrayList<>();

    public ConditionQueryBuilder(Class<T> table, Condition... conditions) {
        Collections.addAll(this.conditions, conditions);
    }

    public ConditionQueryBuilder<T> putCondition(Condition condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * The clause with the values written in: numbers as they are, other values quoted, and the
     * value "?" left as a placeholder.
     */
    public String getQuery() {
        return build(null);
    }

    /**
     * The clause with a "?" for each value, whose text is added to args.
     */
    public String getSelection(List<String> args) {
        return build(args);
    }

    @SuppressWarnings("unchecked")
    private String build(List<String> args) {
        StringBuilder query = new StringBuilder();
        for (Condition condition : conditions) {
            if (query.length() > 0) {
                query.append(" AND ");
            }
            query.append('`').append(condition.columnName).append("`=");
            Object value = condition.value;
            TypeConverter converter = value == null ? null : FlowManager.getTypeConverterForClass(value.getClass());
            if (converter != null) {
                value = converter.getDBValue(value);
            }
            if (value == null) {
                query.append("NULL");
            } else if (args != null) {
                query.append('?');
                args.add(value.toString());
            } else if (value instanceof Number || "?".equals(value)) {
                query.append(value);
            } else {
                query.append(DatabaseUtils.sqlEscapeString(value.toString()));
            }
        }
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
