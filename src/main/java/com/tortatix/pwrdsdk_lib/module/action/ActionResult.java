package com.tortatix.pwrdsdk_lib.module.action;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.pwrdsdk_lib.action.processor.ActionProcessor;
import com.tortatix.pwrdsdk_lib.action.processor.PayActionProcessor;
import com.tortatix.pwrdsdk_lib.action.processor.ShareActionProcessor;
import com.tortatix.pwrdsdk_lib.action.processor.SwitchActionProcessor;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens web pages through ActivitySDK and answers their JS actions: a page action is the JSON
 * {"action": name, "params": {...}}; pay, share and switch go to their processors, any other to
 * the game's own OnJsActionListener. Answers are {"code": 0 success, -1 failure, -2 cancel,
 * "msg": text}.
 */
public class ActionResult {

    private static final Map<String, ActionProcessor<?>> PROCESSORS = new HashMap<>();

    static {
        PROCESSORS.put("pay", new PayActionProcessor());
        PROCESSORS.put("share", new ShareActionProcessor());
        PROCESSORS.put("switch", new SwitchActionProcessor());
    }

    /**
     * The config of the page opened last; clearResult releases it.
     */
    private static ActivityConfig pageConfig;

    /**
     * isActivity marks an activity page (getActivityDetails): opening it ends the activity-opening
     * state.
     */
    public static void openUrl(final Activity activity, ActivityConfig.Builder builder, String url, boolean isActivity) {
        ActivityConfig config = (builder == null ? new ActivityConfig.Builder() : builder).build();
        final ActivitySDK.OnJsActionListener gameListener = config.mOnJsActionListener;
        config.mOnJsActionListener = (name, callBack) -> {
            JsonObject action = new Gson().fromJson(name, JsonObject.class);
            ActionProcessor<?> processor = action.has("action") ? PROCESSORS.get(action.get("action").getAsString()) : null;
            if (processor != null) {
                processor.process(activity, name, callBack);
            } else if (gameListener != null) {
                gameListener.onJsAction(name, callBack);
            }
        };
        pageConfig = config;
        ActivitySDK.getInstance().init(config);
        ActivitySDK.getInstance().showWMWebViewWithUrl(activity, url);
        if (isActivity) {
            SdkManager.getInstance().setActivityOpening(false);
        }
    }

    public static String buildResult(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result.toString();
    }

    public static String buildSuccessResult() {
        return buildResult(0, "success");
    }

    public static void clearResult() {
        if (pageConfig != null) {
            pageConfig = null;
            ActivitySDK.getInstance().release();
        }
    }
}
