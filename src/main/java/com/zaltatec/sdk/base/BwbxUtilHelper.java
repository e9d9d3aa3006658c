/*
 * Acts as the host-side client of the resource download service. downloadIntent builds each
 * request as an intent for the SDK's service class, and extras choose a full download ("dlsType"
 * 1) or one file ("singleFile"). Progress is read back from the module preferences file: the total
 * and current sizes in bytes and a finished flag. This class also writes the closed switch, which
 * BaseUtil.isDownloadEnabled reads, and the progress display flag.
 */
package com.zaltatec.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.util.LogUtil;

import java.io.File;

/**
 * Client side of the resource download: requests go to the Lebian service, whose download state
 * (sizes in bytes, finished flag) is kept in the module file {@link #DOWNLOAD_FILE}.
 */
public class BwbxUtilHelper {

    private static final String TAG = "BwbxUtilHelper";
    public static final String ACTION_DOWNLOAD = "com.zaltatec.open.action.bwbxdla";
    public static final String DOWNLOAD_FILE = "lebian_module_download";
    public static final String KEY_TOTAL_SIZE = "totalSize";
    public static final String KEY_CURRENT_SIZE = "currentDlSize";
    public static final String KEY_FINISHED = "downloadFinished";
    public static final String KEY_DOWNLOAD_CLOSED = "downloadClosed";
    public static final String KEY_SHOW_PROGRESS = "showProgressImmediately";

    /**
     * The full package size, or with fullSize false what is still to download.
     */
    public static long getTotalSize(Context context, boolean fullSize) {
        long total = PreferencesHelper.getLong(context, DOWNLOAD_FILE, KEY_TOTAL_SIZE, 0L);
        // With fullSize false the result is the bytes still to come: a total of 500 and a current
        // size of 200 give 300. Missing values read as 0, so when nothing is stored the result is
        // 0.
        return fullSize ? total : total - getCurrentDlSize(context);
    }

    public static void downloadFullRes(Context context) {
        BaseUtil.startService(downloadIntent(context).putExtra("dlsType", 1), context);
    }

    public static boolean isDownloadFinished(Context context) {
        return PreferencesHelper.getBoolean(context, DOWNLOAD_FILE, KEY_FINISHED, false);
    }

    /**
     * close true stops downloads, false allows them again.
     */
    public static void downloadAllControl(Context context, boolean close) {
        // Only the flag is written here; BaseUtil.isDownloadEnabled reads it back.
        PreferencesHelper.putBoolean(context, DOWNLOAD_FILE, KEY_DOWNLOAD_CLOSED, close);
    }

    public static void showDownloadRemainingRes(Context context) {
        LogUtil.debug(TAG, "remaining resources: %d bytes", getTotalSize(context, false));
    }

    public static void setShowProgressImmediately(Context context, boolean show) {
        PreferencesHelper.putBoolean(context, DOWNLOAD_FILE, KEY_SHOW_PROGRESS, show);
    }

    public static long getCurrentDlSize(Context context) {
        return PreferencesHelper.getLong(context, DOWNLOAD_FILE, KEY_CURRENT_SIZE, 0L);
    }

    /**
     * 0 when the request for that file went to the service, -1 otherwise.
     */
    public static int singleFileDownload(Context context, String fileName) {
        try {
            // startService can throw at runtime, for example IllegalStateException when the app
            // may not start a service from the background; that case becomes -1.
            BaseUtil.startService(downloadIntent(context).putExtra("singleFile", fileName), context);
            return 0;
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "singleFileDownload", e);
            return -1;
        }
    }

    public static String getResCachePath(Context context) {
        return new File(context.getFilesDir(), "lebian_res").getAbsolutePath();
    }

    private static Intent downloadIntent(Context context) {
        Intent intent = new Intent(ACTION_DOWNLOAD);
        // The package and the explicit component keep the intent inside the host app and address
        // it to SdkLocator.SERVICE_CLASS.
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, SdkLocator.SERVICE_CLASS));
        intent.putExtra("extra.lbsdk.hostintent", true);
        return intent;
    }
}
