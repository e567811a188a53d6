// Stand-in for DBFlow 2.x FlowManager: holds the app's one database definition and the type converters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Collections;
import java.util.Map;

public class FlowManager {

    /**
     * The database definition DBFlow's annotation processor generates; init loads it by this name.
     */
    static final String DATABASE_DEFINITION = "me.zang.android.model.entity.ZangDatabase$Database";

    /**
     * Only Boolean has a converter here. DBFlow also ships converters for Date and Calendar and
     * registers the app's own.
     */
    private static final Map<Class<?>, TypeConverter> typeConverters =
            Collections.<Class<?>, TypeConverter>singletonMap(Boolean.class, new BooleanConverter());

    private static Context context;

    private static BaseDatabaseDefinition database;

    /**
     * Loads the database definition; the database file is opened on first use. A new context (a
     * new application) closes the database opened for the previous one.
     */
    public static synchronized void init(Context context) {
        if (database != null && FlowManager.context != context) {
            destroy();
        }
        FlowManager.context = context;
        if (database == null) {
            try {
                database = (BaseDatabaseDefinition) Class.forName(DATABASE_DEFINITION).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + DATABASE_DEFINITION, e);
            }
        }
    }

    public static synchronized void destroy() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabase(String databaseName) {
        // The name is ignored and the one loaded definition is returned, which is null before
        // init. DBFlow looks the definition up by name.
        return database;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> objectClass) {
        return typeConverters.get(objectClass);
    }
}
