// Stand-in for DBFlow 2.x BaseMigration: work run on the database when it is upgraded to a version.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseMigration {

    public abstract void migrate(SQLiteDatabase database);
}
