/*
 * Handles downloaded SDK configuration. handleConfig compares the server's Facebook app id and
 * AppsFlyer dev key with the app's own values and only logs a warning when they differ. It then
 * schedules role-login reporting when that is enabled and saves the difference between server and
 * local time. Finally it passes the config to the callback. onSuccess casts the untyped result to
 * GetConfigBean, and errors go to callback.onFail.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.init.InitAssistPlatform;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;

/**
 * 下载配置信息
 */

public class UiConfigObserver extends BaseUiObserver {
    
    private ConfigCallback callback;
    
    public UiConfigObserver(Context context, ConfigCallback callback) {
        // handleConfig casts mContext to Activity, so the context passed here must be an Activity.
        super(context);
        this.callback = callback;
    
        
    }
    
    //处理请求成功后数据
    protected void handleConfig(GetConfigBean getConfigBean){
        //检查facebook ID
        if (!CheckUtil.checkFacebookId((Activity) mContext, getConfigBean.getAdidFacebook())) {
            // A mismatch is only logged; the config is still applied and delivered. The next check
            // needs getAppsFlyerConfig() to be non-null.
            LogUtil.warn("---UIObserver---"
                    + "   facebook_app_id is inconsistent with the server!");
        }
        //检查af_dev_key
        if (!CheckUtil.checkAppsFlyerKey((Activity) mContext, getConfigBean.getAppsFlyerConfig().getDevKey())) {
            LogUtil.warn("---UIObserver---"
                    + "   af_dev_key is inconsistent with the server!");
        }
        // 启动游戏角色登录上报
        if (getConfigBean.getKgRoleLoginLog() == 1 && getConfigBean.getRoleLoginLogInterval() != 0){
            // Both conditions are required: a flag of 1 with an interval of 0 skips scheduling.
            // The interval is passed through unchanged.
            InitAssistPlatform.scheduleRoleLoginRecord(mContext, getConfigBean.getRoleLoginLogInterval());
        }
        //记录与服务器时间差
        if (getConfigBean.getTimestamp() != 0) {
            // The value saved is the server timestamp minus TimeUtil.getNowSeconds(); for example,
            // 1000 and 990 give 10, and a positive value means the server is ahead. A timestamp of
            // 0 is treated as missing and leaves any earlier saved value in place.
            PreferenceUtil.save(
                    "preference_param_time_d_value"
                    , getConfigBean.getTimestamp() - TimeUtil.getNowSeconds()
            );
        }
        //回调配置结果
        callback.onConfigLoaded(getConfigBean);
    }
    
    @Override
    protected void onError(int code, String message) {
        LogUtil.warn("---UIObserver---   " + code + " : " + message);
        callback.onFail(code, message);
    }
    
    @Override
    protected void onSuccess(Object object) {
        
        // A result that is not a GetConfigBean makes this cast throw ClassCastException.
        handleConfig((GetConfigBean) object);
    }
    
    
    
    
    @Override
    protected String getTag() {
        return this.mContext.toString();
    }
    
    /**
     * onConfigLoaded receives the config after the checks, the scheduling and the time save have
     * run. onFail receives the raw error code and message.
     */
    public interface ConfigCallback{
        void onConfigLoaded(GetConfigBean getConfigBean);
        void onFail(int code, String message);
    }
}
