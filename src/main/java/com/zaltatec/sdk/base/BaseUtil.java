/*
 * Holds checks made before download work: whether the resource cache folder exists or can be made,
 * and whether downloading was closed in the module preferences.
 */
package com.zaltatec.sdk.base;

import android.content.Context;
import android.content.Intent;

import com.zaltatec.sdk.preferences.PreferencesHelper;

import java.io.File;

public class BaseUtil {

    public static void startService(Intent intent, Context context) {
        context.startService(intent);
    }

    /**
     * Downloading needs a usable resource cache folder.
     */
    public static boolean isDownloadSupported(Context context) {
        File dir = new File(BwbxUtilHelper.getResCachePath(context));
        // mkdirs runs only when the path is not already a folder; the result is false if it fails,
        // for example because a file holds the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * False while the host has closed downloading (LebianSdk.closeDownload).
     */
    public static boolean isDownloadEnabled(Context context) {
        return !PreferencesHelper.getBoolean(context, BwbxUtilHelper.DOWNLOAD_FILE, BwbxUtilHelper.KEY_DOWNLOAD_CLOSED, false);
    }
}
