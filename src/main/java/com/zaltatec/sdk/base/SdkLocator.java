/*
 * Reports whether the host app declares the download service class in its manifest, through a
 * lazily created singleton. The service only has to be declared, not running.
 */
package com.zaltatec.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the Lebian SDK in the host: it is present when the host declares its service.
 */
public class SdkLocator {

    public static final String SERVICE_CLASS = "com.zaltatec.sdk.main.BGService";

    private static SdkLocator sInstance;

    private final Context mContext;

    private SdkLocator(Context context) {
        // The application context is held when there is one, so the singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SdkLocator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkLocator(context);
        }
        return sInstance;
    }

    public boolean sdkExists() {
        try {
            // getServiceInfo throws NameNotFoundException when no such component is declared, and
            // that maps to false; flags 0 ask for no extra data.
            mContext.getPackageManager().getServiceInfo(new ComponentName(mContext, SERVICE_CLASS), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
