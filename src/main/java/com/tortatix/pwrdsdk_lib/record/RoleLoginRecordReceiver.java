/*
 * On each broadcast, records a role login for the SDK's current user and role, then asks the
 * server for the role-login log interval and stores it through RoleLoginIntervalStore. Nothing
 * happens beyond an error log unless SdkManager has a logged-in user, a role ID and a server ID.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.RoleLoginIntervalBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

public class RoleLoginRecordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only these three values are required; role name, server name, role level and VIP level
        // are passed on as SdkManager returns them.
        if (SdkManager.getInstance().getLoginUser() != null &&
                SdkManager.getInstance().getRoleId() != null &&
                SdkManager.getInstance().getServerId() != null) {
            RoleLoginRecorder.record(context,
                    SdkManager.getInstance().getLoginUser().getUid(),
                    SdkManager.getInstance().getRoleId(),
                    SdkManager.getInstance().getServerId(),
                    SdkManager.getInstance().getRoleName(),
                    SdkManager.getInstance().getServerName(),
                    SdkManager.getInstance().getRoleLevel(),
                    SdkManager.getInstance().getVipLevel(),
                    true);
            // The request is asynchronous: the success log below is written once the request is
            // sent, before any answer arrives, and a failed request is only logged.
            ApiServiceManager.getRoleLoginLogInterval(context, new ActivityListResponseHandler(context) {

                @Override
                protected void onSuccess(Object result) {
                    // The cast relies on the handler delivering a RoleLoginIntervalBean for this
                    // request.
                    RoleLoginIntervalBean resultBean = (RoleLoginIntervalBean) result;
                    handleInterval(resultBean);
                }

                protected void handleInterval(RoleLoginIntervalBean resultBean) {
                    RoleLoginIntervalStore.save(context, resultBean.getRoleLoginLogInterval());
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    LogUtil.error("RoleLoginRecordReceiver getRoleLoginLogInterval error:code:" + errorCode + "  errorMsg:" + errorMsg);
                }

                @Override
                protected String getTag() {
                    // The receiver's context string serves as the request tag.
                    return context.toString();
                }

            });
            LogUtil.info("RoleLogin auto success");
        } else {
            LogUtil.error("RoleLogin auto error，sdk is not login or role is not login");
        }
    }
}
