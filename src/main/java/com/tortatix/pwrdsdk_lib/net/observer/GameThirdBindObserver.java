/*
 * Handles the result of binding a third-party account to the game account. A failure is logged and
 * sent to onBindFail. A non-null success result is passed to the caller as uid and token. After
 * that, the result updates the login data held by SdkManager and the stored login in the local
 * database.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

/**
 * 与后台交互的请求结果处理
 * 游戏账号添加第三方账号
 */

public class GameThirdBindObserver extends ActivityListResponseHandler<LoginBean> {
    
    private IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback;
    
    public GameThirdBindObserver(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback callback)  {
        super(context);
        this.bindCallback = callback;
    }
    
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameThirdBindObserver---"
                + "onError：" + code + message);
        bindCallback.onBindFail(code, message);
    }
    
    @Override
    protected String getTag(){ return this.mContext.toString();}
    
    @Override
    protected void onSuccess(LoginBean loginBean) {
        
        // A null result produces nothing: no callback fires and no state changes.
        if (loginBean != null) {
            bindCallback.onBindSuccess(loginBean.getUid(), loginBean.getToken());
            // The bind callback has already run at this point, so the in-memory and database
            // updates happen after the caller is notified.
            SdkManager.getInstance().updateLoginBean(loginBean);
            AccountDbManager.getInstance().updateLogin(loginBean);
        }
    }
}
