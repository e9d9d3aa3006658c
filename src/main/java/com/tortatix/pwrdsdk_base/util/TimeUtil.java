/*
 * Reads the millisecond clock, converts to seconds, and formats with a pattern in the default
 * locale and time zone.
 */
package com.tortatix.pwrdsdk_base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and date formatting; times in milliseconds unless the name says seconds.
 */
public class TimeUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getNowSeconds() {
        // Integer division truncates; for example, 12999 ms gives 12 s.
        return getCurrentTime() / 1000;
    }

    public static long currentTimeSeconds() {
        return getNowSeconds();
    }

    public static String formatTime(long timeMillis, String pattern) {
        // A new formatter per call means no SimpleDateFormat is shared across threads. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String format(long timeMillis, String pattern) {
        return formatTime(timeMillis, pattern);
    }
}
