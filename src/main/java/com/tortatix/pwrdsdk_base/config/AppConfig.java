/*
 * Resolves resources by name at runtime through getIdentifier, so SDK code can reach the host
 * app's layouts, views, drawables, styles and strings without compiled R ids. String lookups fall
 * back to a JSON asset that is parsed once and then kept in a static field. Most getters are
 * aliases of getResId or getString. Meta-data is read from the application's manifest entry.
 */
package com.tortatix.pwrdsdk_base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Resources looked up by name in the app's package, the SDK config values of the game's asset
 * {@link #CONFIG_FILE} (one flat JSON object) and the application's manifest meta-data.
 */
public class AppConfig {

    public static final String CONFIG_FILE = "pwrdsdk_config.json";

    private static JsonObject sConfig;

    /**
     * Returns 0 when no resource of that name and type exists in the context's package. Callers
     * such as getDrawableId pass that 0 on unchanged.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getIdResId(Context context, String name) {
        return getViewId(context, name);
    }

    /**
     * 0 when the drawable does not exist.
     */
    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getResourceId(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    /**
     * The string resource of that name in the context's locale, else the SDK config value of that
     * key; throws Resources.NotFoundException when there is neither.
     */
    public static String getString(Context context, String name) {
        // A string resource wins over a config key of the same name: when both exist, the
        // resource's localized text is returned and the JSON asset is never opened.
        int id = getResId(context, name, "string");
        if (id != 0) {
            return context.getString(id);
        }
        // Example: with no string resource "app_id" and an asset holding {"app_id": 123}, the
        // number primitive is returned by getAsString as "123".
        JsonElement value = loadConfig(context).get(name);
        if (value == null || value.isJsonNull()) {
            throw new Resources.NotFoundException("no string or config value named " + name);
        }
        return value.getAsString();
    }

    public static String getStringValue(Context context, String name) {
        return getString(context, name);
    }

    public static String getStringResource(Context context, String name) {
        return getString(context, name);
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }

    public static String getConfigValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getConfig(Context context, String key) {
        return getString(context, key);
    }

    public static String requireConfig(Context context, String key) {
        return getString(context, key);
    }

    public static int getInt(Context context, String key) {
        // Throws NumberFormatException when the value is not a decimal int, such as "12a", and
        // NotFoundException when neither a resource nor a config key exists.
        return Integer.parseInt(getString(context, key));
    }

    /**
     * The application's meta-data value of that key as a String, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the value in the type the manifest parser stored, so an integer
            // or boolean entry is converted with String.valueOf; for example, true becomes "true".
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Only a successful parse is cached. A missing or malformed asset yields an empty object that
     * is not stored, so each later lookup opens the asset again. synchronized keeps the first
     * parse to one thread.
     */
    private static synchronized JsonObject loadConfig(Context context) {
        if (sConfig == null) {
            // Decodes as UTF-8 whatever the platform default is. A top level that is not an object
            // makes getAsJsonObject throw, which lands in the same catch as a missing file.
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), Charset.forName("UTF-8"))) {
                sConfig = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }
        return sConfig;
    }
}
