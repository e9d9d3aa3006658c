/*
 * Handles the result of a logout request. On error it passes the code and message to SdkManager's
 * logout callback. On success it removes the current user's account from the local database,
 * clears the in-memory user and reports success with SdkManager's logout tag.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

public class GameLogoutObserver extends ActivityListResponseHandler<Object> {
    
    public GameLogoutObserver(Context context){
        super(context);
    }
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameLogoutObserver---"
                + "onError : " + code + message);
        
        // Both paths call the logout callback without a null check, so one must be registered
        // before the request is sent.
        SdkManager.getInstance().getLogoutCallback().onLogoutFail(code, message);
    }
    
    @Override
    protected void onSuccess(Object object) {
    
        //退出帐号，清除界面账号信息
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // A current user must exist here. Its uid is read before clearUserInfo runs, so the right
        // database row is removed.
        AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        SdkManager.getInstance().clearUserInfo();
        SdkManager.getInstance().getLogoutCallback().onLogoutSuccess(SdkManager.getInstance().getLogoutTag());
    }
    
    
    
    
    
    
    @Override
    protected String getTag() {
        return this.mContext.toString();
    }
}
