/*
 * Writes debug, verbose and error messages to the Android log only while ZangApp.isDebugging() is
 * true; otherwise each call does nothing.
 */
package me.zang.android.util;

import android.util.Log;

import me.zang.android.ZangApp;

public class Logger {
    public static void debug(String tag, String message) {
        if (ZangApp.isDebugging()) {
            Log.d(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (ZangApp.isDebugging()) {
            Log.v(tag, message);
        }
    }

    public static void error(String tag, String message, Exception exception) {
        if (ZangApp.isDebugging()) {
            Log.e(tag, message, exception);
        }
    }
}
