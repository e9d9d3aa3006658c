/*
 * Wraps android.util.Log at debug, warn and error levels, formatting with String.format only when
 * arguments are passed, and catches any exception so a bad format or argument mismatch prints a
 * stack trace instead of reaching the caller. Each shorter overload forwards to the full one with
 * a null Throwable.
 */
package com.zaltatec.sdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * With no args the format is logged as is, so a literal % needs no escaping; with args, a
     * format mismatch throws inside the try and is printed rather than propagated.
     */
    public static void debug(String tag, String format, Throwable th, Object... args){
        try {
            if (!isLoggable(Log.DEBUG)) return;
            if (null == th) {
                Log.d(tag, args.length == 0 ? format : String.format(format, args));
            } else {
                Log.d(tag, args.length == 0 ? format : String.format(format, args), th);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void debug(String tag, String format, Object... args){
        debug(tag, format, null, args);
    }

    /**
     * Returns true for every level, so nothing is filtered; the level argument is not consulted.
     */
    private static boolean isLoggable(int level) {
        return true;
    }

    /**
     * Same scheme as debug, logged at warn level.
     */
    public static void warn(String tag, String format, Throwable th, Object... args){
        try {
            if (!isLoggable(Log.WARN)) return;
            if (null == th) {
                Log.w(tag, args.length == 0 ? format : String.format(format, args));
            } else {
                Log.w(tag, args.length == 0 ? format : String.format(format, args), th);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void warn(String tag, String format, Object... args){
        warn(tag, format, null, args);
    }

    /**
     * Same scheme as debug, logged at error level.
     */
    public static void error(String tag, String format, Throwable th, Object... args){
        try {
            if (!isLoggable(Log.ERROR)) return;
            if (null == th) {
                Log.e(tag, args.length == 0 ? format : String.format(format, args));
            } else {
                Log.e(tag, args.length == 0 ? format : String.format(format, args), th);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static void error(String tag, String format,  Object... args){
        error(tag, format, null, args);
    }
}
