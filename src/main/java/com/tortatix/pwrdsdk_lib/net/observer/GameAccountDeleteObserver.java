/*
 * Handles the server result of a delete-account request. On failure it logs the error and passes
 * the code and message to the delete callback, if there is one. On success it sets the
 * "preference_param_show_login_token" preference to true and removes the current user's row from
 * the local account database. It then clears the in-memory user and notifies the logout callback
 * with the tag "delete_user".
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

public class GameAccountDeleteObserver extends ActivityListResponseHandler<Object> {
    
    private IPwrdSdkAPICallback.IPwrdDelAccountCallback callback;
    
    public GameAccountDeleteObserver(Context context, IPwrdSdkAPICallback.IPwrdDelAccountCallback callback) {
        super(context);
        this.callback = callback;
    }
    
    @Override
    protected void onError(int code, String message) {
        // The delete callback may be null; in that case the failure is only logged.
        if (this.callback != null) {
            callback.onFail(code, message);
        }
        LogUtil.warn("GameAccountDeleteObserver" +
                "onError : " + code + " : " + message);
        
    }
    
    @Override
    protected void onSuccess(Object object) {
        LogUtil.info("GameAccountDeleteObserver" +
                "onSuccess");
        
        //退出帐号、清除界面账号信息
        PreferenceUtil.save("preference_param_show_login_token", true);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // The uid is read before clearUserInfo runs, so the database row removed is the one for
        // the deleted user. If no user is set, the database step is skipped.
        if (userInfo != null) {
            //清除本地数据库信息
            AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        }
        SdkManager.getInstance().clearUserInfo();
        //默认退出登录回调
        if (SdkManager.getInstance().getLogoutCallback() != null) {
            SdkManager.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }
    
    
    
    @Override
    protected String getTag() {
        return this.mContext.toString();
    }
}
