/*
 * Handles the result of a token login. An error with code 20001 opens the token error screen
 * through ActivityLogin. Any other error goes to the error callback. Every error is reported as a
 * login failure under the type name and "token". A success either starts recovery for a deleted
 * account, or saves the token, completes the login and reports the success.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorUI;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

/**
 * 与后台交互的请求结果处理
 * Token登录
 */

public class GameTokenLoginObserver extends ActivityListResponseHandler<LoginBean> {
    
    private int loginType;
    private IPwrdSdkAPICallback.ErrorCallback loginCallback;
    
    public GameTokenLoginObserver(Context context, int loginType, IPwrdSdkAPICallback.ErrorCallback loginCallback)  {
        super(context);
        this.loginType = loginType;
        this.loginCallback = loginCallback;
    }
    
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameTokenLoginObserver---"
                + "onError：" + code + message);
        // For 20001 the token error screen opens and loginCallback gets no onError. The login type
        // is passed so the screen knows which login failed.
        if (code == 20001) {
            //token 失效，打开 token 错误界面
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", loginType);
            // The screen is shown by opening ActivityLogin with FragmentTokenErrorUI as the
            // fragment to display, and the bundle carries the login type.
            Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorUI.class, bundle);
            mContext.startActivity(intent);
        } else {
            loginCallback.onError(code, message);
        }
        // This report runs for every error code, including 20001, after either the screen has been
        // opened or the callback has been called.
        RecordReporter.reportLoginFail(mContext, ConvertUtil.getLoginTypeName(loginType), "token", code + ":" + message);
    }
    
    @Override
    protected String getTag() {
        return mContext.toString();
    }
    
    @Override
    protected void onSuccess(LoginBean loginBean) {
        LogUtil.info("---GameTokenLoginObserver---"
                + "onSuccess : " + loginBean.toString());
        //账号已被删除时走恢复流程
        if (loginBean.getClientDeleted() == 1) {
            LoginAssistPlatform.startAccountRecovery(mContext, loginBean);
        } else {
            LoginAssistPlatform.saveTokenAndLogin(mContext, loginBean);
            // The login type here comes from the server's result rather than from the
            // constructor's loginType, and "token" marks the login method.
            RecordReporter.reportLoginSuccess(mContext, ConvertUtil.getLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");
        }
    }
}
