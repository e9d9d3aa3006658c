/*
 * Reads the server's KgBean response and switches SDK logging from its kgLog flag: a value of 1
 * enables LogUtil, any other value disables it. Errors are only logged.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.KgBean;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

public class KgObserver extends ActivityListResponseHandler {


    public KgObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object data) {
        // The untyped payload is cast to KgBean, so a response of another type fails here rather
        // than in handleKgBean.
        handleKgBean((KgBean) data);
    }

    protected void handleKgBean(KgBean data) {
        LogUtil.info("KgObserver" + "onSuccess");
        if (data != null) {
            // A null bean leaves the current logging state as it is; for example, kgLog 0 turns
            // logging off and kgLog 1 turns it on.
            LogUtil.setLogEnabled(data.getKgLog() == 1);
        }
    }

    @Override
    protected void onError(int errorCode, String errorInfo) {
        LogUtil.error("KgObserver" + "onError : " + errorCode + ":" + errorInfo);
    }

    @Override
    protected String getTag() {
        return mContext.toString();
    }
}
