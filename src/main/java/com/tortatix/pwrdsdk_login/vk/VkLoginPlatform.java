/*
 * Signs a user in through the VK SDK. isConfigValid() checks the app id key, initSdk() initialises
 * the SDK, and doLogin() opens VK login asking for the email and wall scopes. The result only
 * arrives when onActivityResult() is called with the login screen's result. A token leads to
 * fetchUserProfile(), which runs users.get for that user, builds a LoginInfo and reports success.
 * Cancel and errors go to the listener instead.
 */
package com.tortatix.pwrdsdk_login.vk;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.DialogUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class VkLoginPlatform extends LoginPlatform {

    private LoadingDialog loadingDialog;

    @Override
    protected boolean isConfigValid() {
        try {
            // Any exception here counts as a missing app id.
            AppConfig.requireConfig(context, "com_vk_sdk_AppId");
            return true;
        } catch (Exception e) {
            LogUtil.debug("VkLoginPlatform---com_vk_sdk_AppId is not config");
            return false;
        }
    }

    @Override
    protected void initSdk() {
        // Initialisation uses the application context, while doLogin() needs the Activity context.
        VK.initialize(App.getApplication());//初始化
    }

    @Override
    protected void doLogin() {
        // The cast means context must be an Activity here.
        VK.login(((Activity) context), Arrays.asList(VKScope.EMAIL, VKScope.WALL));
    }

    @Override
    public void release() {
        // Logs out only when the SDK reports an active session.
        if (VK.isLoggedIn()) {
            VK.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new callback is built on each call, and it captures this instance, so the outcome goes
        // to this platform's listener.
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(@NotNull VKAccessToken token) {
                fetchUserProfile(token);
            }

            @Override
            public void onLoginFailed(int errorCode) {
                LogUtil.debug("VkLoginPlatform---onLoginFailed:" + errorCode);
                // Cancel is reported apart from failure. Any other code, such as 5, fails with the
                // message "Error code:5".
                if (errorCode == VKAuthCallback.AUTH_CANCELED) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginFail(new Exception("Error code:" + errorCode));
                }
            }
        });
    }

    private void fetchUserProfile(VKAccessToken token) {
        // Shown before the request and dismissed in both success() and fail().
        loadingDialog = DialogUtil.showLoading(context);
        VK.execute(new VkUserRequest("users.get", token.getUserId()), new VKApiCallback() {
            @Override
            public void success(Object o) {
                // The cast holds because the result comes from VkUserRequest.parse().
                onUserLoaded((VKUser) o);
            }

            public void onUserLoaded(VKUser vkUser) {
                LogUtil.info("VkLoginPlatform---vkUser:  " + vkUser.toString());
                String vkId = String.valueOf(vkUser.getId());
                String vkToken = token.getAccessToken();
                // The last name comes first and the two parts are joined with no separator, so
                // last "Lee" and first "Sam" give "LeeSam".
                String vkName = vkUser.getLast_name() + vkUser.getFirst_name();
                // The email comes from the token, because the users.get request does not ask for
                // it.
                String vkEmail = token.getEmail();
                String vkAvatar = vkUser.getPhoto();
                LogUtil.info("VkLoginPlatform---VK User Info: " + "\nvkId: " + vkId
                        + "\nvkName: " + vkName
                        + "\nvkEmail: " + vkEmail
                        + "\nvkAvatar: " + vkAvatar);
                // Dismissed before the listener is notified.
                DialogUtil.dismissLoading(loadingDialog);

                LoginInfo info = LoginInfo.create(vkId, vkToken, vkName, vkEmail, vkAvatar, "");
                listener.onLoginSuccess(info);
            }

            @Override
            public void fail(@NotNull VKApiExecutionException e) {
                LogUtil.info("VkLoginPlatform---", e);
                DialogUtil.dismissLoading(loadingDialog);
                listener.onLoginFail(e);
            }
        });
    }
}
