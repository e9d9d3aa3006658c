/*
 * Handles the result of a third-party login. Errors go to SdkManager's login callback together
 * with the last login type, and they are reported as a failure under the name of the login type
 * given at construction. A success starts account recovery for a deleted account. Otherwise it
 * saves the token, completes the login and reports the success under the login type returned by
 * the server.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

/**
 * 与后台交互的请求结果处理
 * 游戏账号登录
 */

public class GameThirdLoginObserver extends ActivityListResponseHandler<LoginBean> {
    
    private int loginType;
    
    public GameThirdLoginObserver(Context context, int loginType)  {
        super(context);
        this.loginType = loginType;
    }
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("--GameThirdLoginObserver--:"
                + "onError:" + code + message);
        // The callback gets SdkManager's last login type, while the report below uses the
        // loginType passed to the constructor. The login callback must be registered.
        SdkManager.getInstance().getLoginCallback().onLoginFail(code, message, SdkManager.getInstance().getLastLoginType());
        RecordReporter.reportLoginFail(mContext, ConvertUtil.getLoginTypeName(loginType), "user", code + ":" + message);
    }
    
    @Override
    protected String getTag() {
        return this.mContext.toString();
    }
    
    @Override
    protected void onSuccess(LoginBean loginBean) {
        // A null result ends the handling silently, with no callback and no report.
        if(loginBean != null) {
            //账号已被删除时走恢复流程
            if (loginBean.getClientDeleted() == 1) {
                LoginAssistPlatform.startAccountRecovery(mContext, loginBean);
            } else {
                //保存登录信息并完成登录
                LoginAssistPlatform.saveTokenAndLogin(mContext, loginBean);
                // The success report takes its type from the server's result, not from the
                // loginType field.
                RecordReporter.reportLoginSuccess(mContext, ConvertUtil.getLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
            }
        }
    }
}
