// Stand-in for DBFlow 2.x ModelContainer: a model's column values kept by column name.
package com.raizlabs.android.dbflow.structure.container;

public interface ModelContainer<T, D> {

    Object getValue(String columnName);

    void put(String columnName, Object value);
}
