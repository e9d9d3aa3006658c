/*
 * Opens the Naver Cafe home screen. openCafe first calls initCafeSdk, which checks that the Glink
 * class loads and that the client id, client secret and cafe id can all be read from the config.
 * If both checks pass, it initializes Glink with them; if either fails, it logs and openCafe
 * returns without opening anything. Before the home screen starts, video recording and screenshots
 * are turned off.
 */
package com.tortatix.pwrdsdk_lib.naver.cafe;

import android.content.Context;

import com.naver.glink.android.sdk.Glink;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;

public class NaverCafeManager {

    private static boolean initCafeSdk(Context context) {
        try {
            // Loading the class by name turns its absence into a logged false instead of a failure
            // at the Glink calls.
            Class.forName("com.naver.glink.android.sdk.Glink");
        } catch (Exception e) {
            LogUtil.debugWithThrowable("---NaverCafeManager---cafeSDK does not exits", e);
            return false;
        }

        // Throws when one of the keys is missing from the config
        try {
            AppConfig.getString(context, "naver_oauth_client_id");
            AppConfig.getString(context, "naver_oauth_client_secret");
            AppConfig.getInt(context, "naver_cafe_id");
        } catch (Exception e) {
            LogUtil.debugWithThrowable("---NaverCafeManager---naver_oauth_client_id，naver_oauth_client_secret and  naver_cafe_id does not config in pwrdsdk_config", e);
            return false;
        }
        // The keys are read again here and Glink is initialized on every openCafe call, not once.
        Glink.init(context, AppConfig.getString(context, "naver_oauth_client_id"), AppConfig.getString(context, "naver_oauth_client_secret"), AppConfig.getInt(context, "naver_cafe_id"));
        return true;
    }

    public static void openCafe(Context context) {
        if (!initCafeSdk(context)) {
            return;
        }
        Glink.setUseVideoRecord(context, false);
        Glink.setUseScreenshot(context, false);
        Glink.startHome(context);
    }

}
