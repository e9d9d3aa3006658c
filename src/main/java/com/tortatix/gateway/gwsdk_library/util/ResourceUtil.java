package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;

/**
 * Looks the gateway's resources up by name in the app's package.
 */
public class ResourceUtil {

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * "" when the app has no such string.
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * 0 when the app has no such integer.
     */
    public static int getInteger(Context context, String name) {
        int id = getId(context, name, "integer");
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }
}
