/*
 * Handles a query asking whether a third-party account already exists. When exist is 1,
 * onCheckSuccess receives the uid, the type name from ConvertUtil.getThirdTypeName, the username
 * and the avatar. When exist is 0, onCheckIsNull fires. Errors are logged and sent to onCheckFail.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

/**
 * 查询第三方账号是否已存在
 */

public class GameThirdGetInfoObserver extends ActivityListResponseHandler<LoginBean> {
    
    private IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkCallback;
    
    public GameThirdGetInfoObserver(Context context, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        super(context);
        this.checkCallback = callback;
    }
    
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---GameThirdGetInfoObserver---"
                + "onError：" + code + message);
        // checkCallback is used without a null check on every path, so the constructor needs a
        // non-null one.
        checkCallback.onCheckFail(code, message);
    }
    
    @Override
    protected String getTag() {
        return this.mContext.toString();
    }
    
    @Override
    protected void onSuccess(LoginBean loginBean) {
        // loginBean is assumed to be non-null. An exist value other than 0 or 1 fires no callback
        // at all.
        if(loginBean.getExist() == 1) {
            checkCallback.onCheckSuccess(loginBean.getUid(), ConvertUtil.getThirdTypeName(loginBean.getLoginType()), loginBean.getUsername(), loginBean.getAvatar());
        } else if(loginBean.getExist() == 0) {
            checkCallback.onCheckIsNull();
        }
    }
}
