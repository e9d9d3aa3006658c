/*
 * Handles the result of switching the local user to a new guest account. Errors are logged and
 * sent to the error callback. On success the optional new-guest callback receives the new uid and
 * token first, and then LoginAssistPlatform.logoutToGuest continues with the same login result.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

/**
 * 处理本地用户切换成游客的请求回调
 */

public class GameNewGuestObserver extends ActivityListResponseHandler<LoginBean> {

    private IPwrdSdkAPICallback.ErrorCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback;

    public GameNewGuestObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback,
                                IPwrdSdkAPICallback.ErrorCallback callback)  {
        super(context);
        this.newGuestCallback = newGuestCallback;
        this.loginCallback = callback;
    }

    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameNewGuestObserver---"
                + "onError : " + code + message);
        // loginCallback must be non-null, while newGuestCallback is null-checked on the success
        // path.
        loginCallback.onError(code, message);
    }

    @Override
    protected String getTag(){ return this.mContext.toString();}

    @Override
    protected void onSuccess(LoginBean loginBean) {
        LogUtil.info("---GameNewGuestObserver---" + "onSuccess : " + loginBean.toString());
        if(newGuestCallback != null) {
            // This runs before logoutToGuest, so the caller receives the new uid and token before
            // the switch goes on. If there is no callback, the switch still happens.
            newGuestCallback.onNewGuestSuccess(loginBean.getUid(), loginBean.getToken());
        }
        LoginAssistPlatform.logoutToGuest(mContext, loginBean);
    }
}
