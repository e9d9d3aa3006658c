package com.tortatix.pwrdsdk_lib.callback;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

/**
 * Wraps the game's login callback. Every login result ends the SDK login view, so the next
 * showLoginByPwrdView opens it again; a logout goes to the game's logout callback.
 */
public class LoginCallbackAdapter implements IPwrdSdkAPICallback.IPwrdLoginCallback {
    private final IPwrdSdkAPICallback.IPwrdLoginCallback callback;

    public LoginCallbackAdapter(IPwrdSdkAPICallback.IPwrdLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDisagreePrivacy() {
        SdkManager.getInstance().setLoginViewShowing(false);
        callback.onDisagreePrivacy();
    }

    @Override
    public void onLoginSuccess(String uid, String token, String extra) {
        SdkManager.getInstance().setLoginViewShowing(false);
        callback.onLoginSuccess(uid, token, extra);
    }

    @Override
    public void onLoginFail(int code, String message, String extra) {
        SdkManager.getInstance().setLoginViewShowing(false);
        callback.onLoginFail(code, message, extra);
    }

    @Override
    public void onLoginCancel() {
        SdkManager.getInstance().setLoginViewShowing(false);
        callback.onLoginCancel();
    }

    public void onLogoutSuccess(String tag) {
        if (SdkManager.getInstance().getLogoutCallback() != null) {
            SdkManager.getInstance().getLogoutCallback().onLogoutSuccess(tag);
        }
    }
}
