/*
 * Runs a numbered host call whose arguments come in an Object array, through a lazily created
 * singleton. Only call 2 is handled: args[0] must be a Context and args[1] an Integer of
 * PackageManager flags, and the result is that context's own PackageInfo.
 */
package com.zaltatec.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runs host calls by number inside the virtual environment; 2 = getPackageInfo(context, flags).
 */
public class LBSdkHelper {

    public static final int GET_PACKAGE_INFO = 2;

    private static LBSdkHelper sInstance;

    private final Context mContext;

    private LBSdkHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * synchronized so that concurrent first calls create a single instance; the contexts passed by
     * later callers are ignored.
     */
    public static synchronized LBSdkHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LBSdkHelper(context);
        }
        return sInstance;
    }

    /**
     * null for an unknown call or a failed one.
     */
    public Object invoke(int call, Object[] args) {
        if (call == GET_PACKAGE_INFO) {
            Context context = (Context) args[0];
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), (Integer) args[1]);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
