/*
 * Tears down DBFlow's FlowManager and removes the app's database file, so the app can start again
 * with an empty store. resetDatabase calls FlowManager.destroy and then reinitFlowManager.
 * reinitFlowManager clears one static field of FlowManager by reflection and calls
 * FlowManager.init. Only after that is the file deleted, using the name getDatabaseFileName builds
 * from ZangDatabase.NAME. databaseExists runs before and after these steps, and nothing depends on
 * its answer except the log text. Every method is static and the class keeps no state of its own.
 */
package me.zang.android.controller;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;

import me.zang.android.model.entity.ZangDatabase;
import me.zang.android.util.Logger;

public class DBFlowManager {


    /**
     * Always "zang.db". The file that is deleted and the one that is checked must use this same
     * name.
     */
    public static String getDatabaseFileName() {
        // Appends ".db" to ZangDatabase.NAME. Context.getDatabasePath and Context.deleteDatabase
        // both take this bare file name, not a full path.
        return String.format("%s.db", ZangDatabase.NAME);
    }

    public static boolean databaseExists(Context pContext) {
        String file = getDatabaseFileName();
        boolean isDbExists;
        // Any failure while resolving the path is reported as "does not exist".
        try {
            // getDatabasePath resolves the name inside the app's database directory. exists() only
            // looks for the file and never opens it.
            isDbExists = pContext.getDatabasePath(file).exists();
        } catch (Exception e) {
            Logger.error("Dbflow", "Database %s doesn't exist. " + file, e);
            isDbExists = false;
        }
        return isDbExists;
    }


    /**
     * A null target is used because the field is static. setAccessible lets a non-public field be
     * written.
     */
    private static void setStaticField(Field pField, Object pValue) throws NoSuchFieldException, IllegalAccessException {
        pField.setAccessible(true);
        pField.set(null, pValue);
    }

    /**
     * Order matters: FlowManager.destroy() runs, then FlowManager is set up again, and only then is the
     * file removed. The existence checks afterwards only log.
     */
    public static void resetDatabase(Context context) {
        Logger.debug("Dbflow", "FlowManager.destroy");
        FlowManager.destroy();

        // re-init FlowManager
        reinitFlowManager(context);

        // delete DB file form fileSystem
        boolean result = context.deleteDatabase(getDatabaseFileName());

        if (result) Logger.verbose("Dbflow", "Database deleted");
        else Logger.verbose("Dbflow", "Database not deleted");

        if (databaseExists(context)) {
            Logger.verbose("Dbflow", "Database exists before FlowManager.init");
        } else {
            Logger.verbose("Dbflow", "Database does not exist before FlowManager.init");
        }
    }

    private static void reinitFlowManager(Context context) {
        // Clear FlowManager's static database holder via reflection before initialising it again
        try {
            // The field is found only by the literal name "b". If it is missing or inaccessible,
            // the error is logged and FlowManager.init(context) still runs.
            Field lDatabaseHolderField = FlowManager.class.getDeclaredField("b");
            setStaticField(lDatabaseHolderField, null);
            Logger.verbose("Dbflow", "mDatabaseHolder has been set to null");
        } catch (NoSuchFieldException nsfe) {
            Logger.error("Dbflow", "No such field exists in FlowManager", nsfe);
        } catch (IllegalAccessException iae) {
            Logger.error("Dbflow", "Illegal access of FlowManager", iae);
        }


        FlowManager.init(context);
        if (databaseExists(context)) {
            Logger.verbose("Dbflow", "Database exists after FlowManager.init with reflection hack");
        } else {
            Logger.verbose("Dbflow", "Database does not exist after FlowManager.init with reflection hack");
        }
    }
}
