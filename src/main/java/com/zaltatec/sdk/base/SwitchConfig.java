/*
 * Reads a boolean switch from the host application's manifest meta-data, returning defValue when
 * the app has no meta-data, the key is absent or the package can't be found.
 */
package com.zaltatec.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Lebian switches, read from the host application's manifest meta-data (e.g. USE_LEBIAN).
 */
public class SwitchConfig {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean also returns defValue when the key holds a value that is not a
            // boolean.
            return info.metaData != null ? info.metaData.getBoolean(key, defValue) : defValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
