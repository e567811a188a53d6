// Stand-in for DBFlow 2.x BaseDatabaseDefinition: a database's tables and migrations, opened with SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseDatabaseDefinition {

    private final String databaseName;

    private final int databaseVersion;

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private final Map<Integer, BaseMigration> migrations = new HashMap<>();

    private SQLiteOpenHelper helper;

    protected BaseDatabaseDefinition(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    protected void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, BaseMigration migration) {
        // Each version holds one migration, so adding another for the same version replaces the
        // first. DBFlow keeps a list per version and runs them all.
        migrations.put(version, migration);
    }

    public ModelAdapter<?> getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    /**
     * Opens "name.db"; a new file gets every table, an older version gets the missing tables and
     * then the migrations of each newer version in order. Foreign keys are not enforced.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), databaseName + ".db", null, databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
                        db.execSQL(modelAdapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                    // Only registered BaseMigration objects run here. DBFlow also runs the .sql
                    // files under assets/migrations/<database name>/ for each version.
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        BaseMigration migration = migrations.get(version);
                        if (migration != null) {
                            migration.migrate(db);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }
}
