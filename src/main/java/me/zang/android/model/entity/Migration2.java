/*
 * Database migration that ignores the SQLiteDatabase it is given and instead calls reinitDatabase
 * on the ZangApp instance, logging a debug line before and after.
 */
package me.zang.android.model.entity;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

import me.zang.android.ZangApp;
import me.zang.android.util.Logger;

public class Migration2 extends BaseMigration {

    @Override
    public void migrate(SQLiteDatabase database) {
         Logger.debug("Database migration", "migration  2 is called ");
        ZangApp.getInstance().reinitDatabase();
        Logger.debug("Database migration", "migration  2 is done ");
    }
}
