// Stand-in for DBFlow 2.x TransactionManager: runs work inside one database transaction, on the calling thread.
package com.raizlabs.android.dbflow.runtime;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

public class TransactionManager {

    public static void transact(String databaseName, Runnable runnable) {
        SQLiteDatabase database = FlowManager.getDatabase(databaseName).getWritableDatabase();
        database.beginTransaction();
        try {
            runnable.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
