/*
 * Package-manager helpers that read the user-visible label of a context's app and test whether a
 * package name is installed on the device.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tortatix.pwrdsdk_base.App;

public class AppUtil {
    
    public static String getAppName(Context context) {
        String appName = "";
    
        try {
            // Uses the PackageManager of App.getContext() to look up the given context's package;
            // any exception, including a missing package, yields "".
            PackageManager pm = App.getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo != null ? packageInfo.applicationInfo.loadLabel(pm).toString() : appName;
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception becomes false.
            pm.getApplicationInfo(packageName, 0);
            return true;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
