package com.tortatix.pwrdsdk_lib.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_base.b.SdkLogger;
import com.tortatix.pwrdsdk_lib.PwrdSdk;
import com.tortatix.pwrdsdk_lib.bean.RoleLoginIntervalBean;
import com.tortatix.pwrdsdk_lib.c.ServerApi;
import com.tortatix.pwrdsdk_lib.c.a.a.BaseCallback;
import com.tortatix.pwrdsdk_lib.d.RoleLoginIntervalStore;

/**
 * On broadcast, records a role login for the current user, then refreshes the stored login-log
 * interval.
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Needs a logged-in user, a role id and a server id. Role name, server name and levels are
        // passed as they are, even if unset.
        if (PwrdSdk.getInstance().getLoginUser() != null &&
                PwrdSdk.getInstance().getRoleId() != null &&
                PwrdSdk.getInstance().getServerId() != null) {
            RoleLoginRecorder.record(context,
                    PwrdSdk.getInstance().getLoginUser().getUid(),
                    PwrdSdk.getInstance().getRoleId(),
                    PwrdSdk.getInstance().getServerId(),
                    PwrdSdk.getInstance().getRoleName(),
                    PwrdSdk.getInstance().getServerName(),
                    PwrdSdk.getInstance().getRoleLevel(),
                    PwrdSdk.getInstance().getVipLevel(),
                    true);
            // Sent after the record call. On error nothing is saved, so any stored interval stays
            // as it was.
            ServerApi.getRoleLoginLogInterval(context, new BaseCallback(context) {

                @Override
                protected void onSuccess(Object result) {
                    // Assumes this call always delivers a RoleLoginIntervalBean.
                    RoleLoginIntervalBean resultBean = (RoleLoginIntervalBean) result;
                    handleInterval(resultBean);
                }

                protected void handleInterval(RoleLoginIntervalBean resultBean) {
                    RoleLoginIntervalStore.save(context, resultBean.getRoleLoginLogInterval());
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    SdkLogger.error("RoleLoginRecordReceiver getRoleLoginLogInterval error:code:" + errorCode + "  errorMsg:" + errorMsg);
                }

                @Override
                protected String setTag() {
                    // The tag is derived from the receiving context.
                    return context.toString();
                }

            });
            // Logged as soon as the request is sent, not when it succeeds.
            SdkLogger.info("RoleLogin auto success");
        } else {
            SdkLogger.error("RoleLogin auto error，sdk is not login or role is not login");
        }
    }
}
