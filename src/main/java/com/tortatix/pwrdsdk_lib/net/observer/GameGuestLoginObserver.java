/*
 * Handles the result of a guest login. Errors are logged, passed to the error callback and
 * reported as a login failure under the type "ge". A success starts account recovery when the
 * server marks the account as deleted. Otherwise it saves the token, completes the login and
 * reports the success.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

/**
 * 处理游客登录的请求回调
 */

public class GameGuestLoginObserver extends ActivityListResponseHandler<LoginBean> {
    
    private IPwrdSdkAPICallback.ErrorCallback callback;
    
    public GameGuestLoginObserver(Context context, IPwrdSdkAPICallback.ErrorCallback callback)  {
        super(context);
        this.callback = callback;
    }
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameGuestLoginObserver---"
                + "onError : " + code + message);
        // The callback is not null-checked, so the constructor must receive a non-null one.
        callback.onError(code, message);
        
        // The reason is joined as "code:message"; for example, code 10010 with message "bad" gives
        // "10010:bad".
        RecordReporter.reportLoginFail(mContext, "ge", "user", code + ":" + message);
        
    }
    
    @Override
    protected String getTag(){ return this.mContext.toString();}
    
    @Override
    protected void onSuccess(LoginBean loginBean) {
        LogUtil.info("---GameGuestLoginObserver---"
                + "onSuccess : " + loginBean.toString());
        //账号已被删除时走恢复流程
        if (loginBean.getClientDeleted() == 1) {
            LoginAssistPlatform.startAccountRecovery(mContext, loginBean);
        }else {
            LoginAssistPlatform.saveTokenAndLogin(mContext, loginBean);
            RecordReporter.reportLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
        }
    }
}
