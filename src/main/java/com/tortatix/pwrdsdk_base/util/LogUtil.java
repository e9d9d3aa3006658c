/*
 * All output goes through android.util.Log under one tag. A static flag, off at start, gates debug
 * and info, while warn and error ignore it. Most public methods are aliases that forward to debug,
 * info, warn or error.
 */
package com.tortatix.pwrdsdk_base.util;

import android.util.Log;

/**
 * The SDK's logger. Debug and info lines are written only while logging is on; warnings and
 * errors always.
 */
public class LogUtil {

    private static final String TAG = "PwrdSDK";

    /**
     * Shared by every caller; setDebug is the only writer, reached directly or through setEnabled,
     * setLogEnabled and release.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setEnabled(boolean enabled) {
        setDebug(enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        setDebug(enabled);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Turns logging off again, as at start.
     */
    public static void release() {
        setDebug(false);
    }

    public static void debug(String msg) {
        debug(msg, null);
    }

    public static void debug(String msg, Throwable throwable) {
        if (sDebug) {
            // String.valueOf turns a null message into "null", so Log never receives null. A null
            // throwable simply prints no stack trace.
            Log.d(TAG, String.valueOf(msg), throwable);
        }
    }

    public static void info(String msg) {
        info(msg, null);
    }

    public static void info(String msg, Throwable throwable) {
        if (sDebug) {
            Log.i(TAG, String.valueOf(msg), throwable);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(msg, null);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void logLifecycle(Object component, String lifecycle) {
        // Produces lines such as "MyFragment--onResume", written only while debug is on. A null
        // component makes getClass throw.
        debug(component.getClass().getSimpleName() + "--" + lifecycle);
    }

    public static void debugWithThrowable(String msg, Throwable throwable) {
        debug(msg, throwable);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logInfo(String msg, Throwable throwable) {
        info(msg, throwable);
    }

    public static void logWarn(String msg) {
        warn(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(String msg, Throwable throwable) {
        error(msg, throwable);
    }
}
