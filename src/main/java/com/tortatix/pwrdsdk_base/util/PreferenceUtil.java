/*
 * Reads and writes SDK settings in one private SharedPreferences file, fetched from App's stored
 * context on each call, so App.init must run first. Missing keys read as "", false or 0L. The get,
 * put and save methods are aliases.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.pwrdsdk_base.App;

/**
 * The SDK's key-value settings, in one SharedPreferences file of the app context.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "pwrdsdk_preferences";

    private static SharedPreferences getPreferences() {
        // getSharedPreferences returns the same cached instance for a name within a process, so
        // fetching it on every call costs a lookup, not a file load.
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and disk asynchronously, so a read right after sees the new
        // value, but a process killed before the write can lose it.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void save(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void save(String key, long value) {
        putLong(key, value);
    }
}
