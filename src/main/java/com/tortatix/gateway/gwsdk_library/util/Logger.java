package com.tortatix.gateway.gwsdk_library.util;

import android.util.Log;

/**
 * The gateway's log: debug lines only in debug mode, warnings and errors always.
 */
public class Logger {

    private static final String TAG = "GWSdk";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
