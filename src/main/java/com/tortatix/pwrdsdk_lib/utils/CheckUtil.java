package com.tortatix.pwrdsdk_lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.FileUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import org.json.JSONObject;

/**
 * Checks that the game is set up for the SDK, and the gate every API call passes.
 */
public class CheckUtil {
    public static boolean debugMode;

    /**
     * The SDK's screens are AppCompat activities, so the game must use an AppCompat theme.
     */
    public static boolean checkTheme(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        boolean appCompat = array.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        array.recycle();
        return appCompat;
    }

    /**
     * A game with a Facebook app id must declare the Facebook content provider for it.
     */
    public static boolean checkFbProvider(Activity activity) {
        String facebookAppId = config(activity, "facebook_app_id");
        if (TextUtils.isEmpty(facebookAppId)) {
            return true;
        }
        try {
            ProviderInfo[] providers = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (("com.facebook.app.FacebookContentProvider" + facebookAppId).equals(provider.authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warn("---CheckUtil---" + e.getMessage());
        }
        return false;
    }

    public static boolean checkPwrdConfig(Activity activity) {
        return isJsonAsset(activity, AppConfig.CONFIG_FILE);
    }

    public static boolean checkGoogleServer(Activity activity) {
        return isJsonAsset(activity, "google_server.json");
    }

    public static void prepare(Activity activity) {
        App.init(activity.getApplicationContext());
    }

    /**
     * Lets an API call through when it has a context; in debug mode every call is logged.
     */
    public static boolean checkEnabled(Context context, String api) {
        if (debugMode) {
            LogUtil.warn("---CheckUtil---call " + api);
        }
        if (context == null) {
            LogUtil.error("---CheckUtil---" + api + ": context is null");
            return false;
        }
        return true;
    }

    public static boolean checkFeature(Context context, String api) {
        return checkEnabled(context, api);
    }

    public static boolean isCallAllowed(Context context, String api) {
        return checkEnabled(context, api);
    }

    /**
     * Whether the server's Facebook app id is the one the game configured.
     */
    public static boolean checkFacebookId(Activity activity, String serverFacebookId) {
        return config(activity, "facebook_app_id").equals(serverFacebookId);
    }

    public static boolean checkAppsFlyerKey(Activity activity, String serverDevKey) {
        return config(activity, "af_dev_key").equals(serverDevKey);
    }

    private static String config(Context context, String key) {
        try {
            return AppConfig.getString(context, key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static boolean isJsonAsset(Context context, String name) {
        try {
            new JSONObject(FileUtil.streamToString(context.getAssets().open(name)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
