// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (a modified engine fork): the game's activity,
// the GL thread (here the main thread), native events (printed and kept in a list tests read),
// the game's config plist (config.plist in the writable path, else in the assets; dd-plist), UserDefault (SharedPreferences)
// and the Lua stack (there is no Lua engine, so it is empty).
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static final String CONFIG_FILE = "config.plist";
    private static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void nativeDispathEventString(String eventName, String data) {
        System.out.println("[engine] " + eventName + " " + data);
        events.add(new String[] {eventName, data});
    }

    /** Every event the engine received so far, in order, each as {name, data}. */
    public static List<String[]> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    // Like the engine's search paths, the writable path (files dir) comes before the packaged assets.
    public static NSObject getConfig(String key) {
        Context context = getContext();
        File updated = new File(context.getFilesDir(), CONFIG_FILE);
        try (InputStream in = updated.exists() ? new FileInputStream(updated) : context.getAssets().open(CONFIG_FILE)) {
            return ((NSDictionary) PropertyListParser.parse(in)).objectForKey(key);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static String getStringForKey(String key, String defaultValue) {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String getLuaStackString(int level) {
        return "";
    }

    // The engine reads its config before any activity exists (from Application.onCreate), so this
    // is the running application.
    private static Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
