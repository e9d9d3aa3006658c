/*
 * Registers the device's push token with the server for a user, role and game server. registerPush
 * checks the token held by SdkManager and two preference flags, and may first show an agreement
 * screen and register only if the user agrees. registerPushDirect and registerPushForCurrentRole
 * both end in registerPushToken. registerPushToken uses the token saved in preferences or, when
 * that is empty and the call is not a client update, fetches one from Firebase Instance ID, saves
 * it, and then registers.
 */
package com.tortatix.pwrdsdk_lib.init;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.RegisterPwrdPushObserver;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.FragmentNotificationAgreeHint;

public class NotificationAssistPlatform {

    /**
     * When SdkManager holds a push token and the terms flag is true (its default), the agreement
     * screen opens first. Registration then happens only on agree; disagree just logs. With the
     * terms flag false, or with no push token, registration depends only on the push settings
     * flag, which also defaults to true.
     */
    public static void registerPush(final Context context, final String uid,
                                           final String roleId, final String serverId, final int appId) {
        if (!TextUtils.isEmpty(SdkManager.getInstance().getPushToken())) {

            if (PreferenceUtil.getBoolean("preference_param_push_terms", true)) {
                // The listener is set on the fragment class before its activity is started, so it
                // is in place when the screen reports the user's choice.
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {

                    @Override
                    public void onAgreed() {
                        LogUtil.logInfo("NotificationAssistPlatform" + "registerPwrdPushInternal onAgreed");
                        registerPushDirect(context, uid, roleId, serverId, appId);
                    }

                    @Override
                    public void onDisagreed() {
                        LogUtil.logInfo("NotificationAssistPlatform" + "registerPwrdPushInternal onDisagreed");
                    }
                });
                Intent intent = ActivityTransparent.getIntent(context, FragmentNotificationAgreeHint.class);
                context.startActivity(intent);
            } else if (!PreferenceUtil.getBoolean("preference_param_push_terms")) {
                // The settings push flag defaults to true, so registration goes ahead unless it
                // has been turned off.
                if (PreferenceUtil.getBoolean("preference_param_settings_push_state", true)) {

                    registerPushDirect(context, uid, roleId, serverId, appId);
                }
            }
        } else {
            if (PreferenceUtil.getBoolean("preference_param_settings_push_state", true)) {
                registerPushDirect(context, uid, roleId, serverId, appId);
            }
        }
    }

    /**
     * Registers with clientUpdate false, so an empty saved token triggers a Firebase fetch. The
     * result is handled by a new RegisterPwrdPushObserver.
     */
    public static void registerPushDirect(Context context, String uid, String roleId, String serverId, int appId) {
        registerPushToken(context, uid, roleId, serverId, appId, false,
                new RegisterPwrdPushObserver(context));
    }

    public static void registerPushForCurrentRole(Context context, int appId, ActivityListResponseHandler<Object> handler) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        RoleInfo roleInfo = SdkManager.getInstance().getRoleInfo();
        // If either the user or the role is missing, nothing is sent and the handler is never
        // called. clientUpdate is true here, so the saved token is used as is, even when it is
        // empty.
        if (userInfo != null && roleInfo != null) {
            registerPushToken(context, userInfo.getUid(), roleInfo.getRoleId(), roleInfo.getServerId(), appId,
                    true, handler);
        }
    }

    private static void registerPushToken(final Context context, final String uid, final String roleId,
                                          final String serverId, final int appId, final boolean clientUpdate,
                                          final ActivityListResponseHandler<Object> handler) {
        // The Firebase fetch is used only for a non-client-update call with no saved token. In
        // every other case the saved token goes to the server directly.
        if (!clientUpdate && TextUtils.isEmpty(PreferenceUtil.getString("preference_param_push_token"))) {
            LogUtil.logInfo("NotificationAssistPlatform" + "Firebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On a failed fetch, or a null result below, registration is dropped: nothing
                    // is saved and the handler is not called.
                    if (!task.isSuccessful()) {
                        LogUtil.logError("NotificationAssistPlatform" + "getInstanceId failed: " + task.getException());
                        return;
                    }
                    if (task.getResult() != null) {
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The token is saved before registering, so later calls take the direct
                        // branch and skip the fetch.
                        PreferenceUtil.putString("preference_param_push_token", token);
                        ApiServiceManager.registerPwrdPush(context, token, uid, roleId, serverId,
                                appId, clientUpdate, handler);
                    } else {
                        LogUtil.logError("NotificationAssistPlatform" + "task.getResult() == null");
                    }
                }
            });
        } else {
            ApiServiceManager.registerPwrdPush(context,
                    PreferenceUtil.getString("preference_param_push_token"),
                    uid, roleId, serverId, appId, clientUpdate, handler);
        }
    }
}
