package com.tortatix.pwrdsdk_lib.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.utils.callback.ListCallback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local copies of what the SDK learnt from the server: the config, the location, the event names
 * already reported, and the translate languages shipped in the assets.
 */
public class LoggedEventManager {
    public static final String KEY_CONFIG = "preference_param_config_json";
    private static final String KEY_LOCATION = "preference_param_location";
    private static final String KEY_LOGGED_EVENTS = "preference_param_logged_events";
    private static final String TRANSLATE_LANGUAGES = "translate_language.json";
    private static final LoggedEventManager INSTANCE = new LoggedEventManager();
    private final Gson gson = new Gson();

    public static LoggedEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cached location, or onFail when none is cached.
     */
    public void fetchLocation(Context context, ListCallback<HashMap<String, String>> callback) {
        String json = PreferenceUtil.getString(KEY_LOCATION);
        if (TextUtils.isEmpty(json)) {
            callback.onFail(new IllegalStateException("no cached location"));
        } else {
            callback.onSuccess(gson.<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType()));
        }
    }

    public void cacheLocation(Context context, HashMap<String, String> location) {
        PreferenceUtil.putString(KEY_LOCATION, gson.toJson(location));
    }

    /**
     * Reads the asset map of translate languages (code to name); null when it cannot be read.
     */
    public Map<String, String> loadTranslations(Activity activity) {
        try (Reader reader = new InputStreamReader(activity.getAssets().open(TRANSLATE_LANGUAGES), "UTF-8")) {
            return gson.fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public void fetchLoggedEvents(Context context, ListCallback<List<String>> callback) {
        try {
            callback.onSuccess(gson.<List<String>>fromJson(PreferenceUtil.getString(KEY_LOGGED_EVENTS), new TypeToken<List<String>>() {
            }.getType()));
        } catch (RuntimeException e) {
            callback.onFail(e);
        }
    }

    public void updateLoggedEvents(Context context, List<String> events) {
        PreferenceUtil.putString(KEY_LOGGED_EVENTS, gson.toJson(events));
    }

    /**
     * The config saved by the last successful fetch, or null.
     */
    public GetConfigBean getCachedConfig(Activity activity) {
        String json = PreferenceUtil.getString(KEY_CONFIG);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, GetConfigBean.class);
    }

    public void saveConfig(Context context, GetConfigBean config) {
        PreferenceUtil.putString(KEY_CONFIG, gson.toJson(config));
    }
}
