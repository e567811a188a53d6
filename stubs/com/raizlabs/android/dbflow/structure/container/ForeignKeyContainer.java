// Stand-in for DBFlow 2.x ForeignKeyContainer: the key values of a referenced row, in place of the row itself.
package com.raizlabs.android.dbflow.structure.container;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForeignKeyContainer<T> implements ModelContainer<T, Map<String, Object>> {

    private final Class<T> table;

    private Map<String, Object> data = new LinkedHashMap<>();

    private T model;

    public ForeignKeyContainer(Class<T> table) {
        this.table = table;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setModel(T model) {
        this.model = model;
    }

    @Override
    public Object getValue(String columnName) {
        return data.get(columnName);
    }

    @Override
    public void put(String columnName, Object value) {
        data.put(columnName, value);
    }
}
