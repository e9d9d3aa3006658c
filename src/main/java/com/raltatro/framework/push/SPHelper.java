/*
 * init must run before any other method, since each one reads the static preferences that init
 * sets. Writes use commit, so they are on disk when the call returns.
 */
package com.raltatro.framework.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The stored push entries: one SharedPreferences file, key = the entry's save time and push type,
 * value = its JSON.
 */
public class SPHelper {
    private static final String FILE_NAME = "push_data";
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        // The application context is used so the static field never holds on to an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // commit writes synchronously on the calling thread, unlike apply.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean hasData() {
        // Reads the whole map just to test whether it is empty.
        return !sharedPreferences.getAll().isEmpty();
    }

    public static Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    public static void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    public static void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
