// Stand-in for the AIHelp customer service SDK facade (ELvaChatServiceSdk): init checks its keys
// and reports through the init callback; the FAQ and chat screens are dialogs over the init
// Activity listing the user, language and data they were given.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ELvaChatServiceSdk {

    public interface OnInitializationCallback {
        void onInitialized();
    }

    private static OnInitializationCallback initCallback;
    private static WeakReference<Activity> activityRef;
    private static String userId;
    private static String userName;
    private static String language;

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initCallback = callback;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setSDKLanguage(String lang) {
        language = lang;
    }

    /**
     * Only checks that the keys are non-empty and then calls the callback at once, where the real
     * SDK first sets itself up with the AIHelp service.
     */
    public static void init(Activity activity, String appKey, String domain, String appId) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        if (initCallback != null) {
            initCallback.onInitialized();
        }
    }

    public static void showFAQs(HashMap<String, Object> config) {
        show("FAQ", "config=" + config);
    }

    public static void showElva(String playerName, String playerUid, String serverId, String showConversationFlag,
            HashMap<String, Object> config) {
        show("Chat", "playerName=" + playerName + "\nplayerUid=" + playerUid + "\nserverId=" + serverId
                + "\nshowConversationFlag=" + showConversationFlag + "\nconfig=" + config);
    }

    private static void show(String title, String message) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setMessage("userId=" + userId + "\nuserName=" + userName + "\nlanguage=" + language + "\n" + message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
