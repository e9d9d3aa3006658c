/*
 * Keeps one process-wide Context for the SDK's static helpers. init must run before any getter;
 * until then every getter returns null.
 */
package com.tortatix.pwrdsdk_base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context; set once when the SDK starts.
 */
public class App {

    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application context so the stored reference does not pin an activity, and
        // falls back to the given context when none is returned.
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Application getApplication() {
        return (Application) getContext();
    }
}
