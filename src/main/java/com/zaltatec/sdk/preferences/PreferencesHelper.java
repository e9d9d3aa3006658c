/*
 * Thin static wrappers over Android SharedPreferences: each call opens the named file in private
 * mode, then reads one key with a caller default, or writes or removes one key.
 */
package com.zaltatec.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the Lebian modules, one SharedPreferences file per module.
 */
public class PreferencesHelper {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return get(context, file).getLong(key, defValue);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value but nothing reports a failed write.
     */
    public static void putBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        get(context, file).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        get(context, file).edit().remove(key).apply();
    }
}
