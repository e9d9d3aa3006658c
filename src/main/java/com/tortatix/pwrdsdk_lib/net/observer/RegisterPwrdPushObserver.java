/*
 * Handles the push registration response by logging only, either success or the error code and
 * message. Nothing is passed back to the caller and no state changes.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

public class RegisterPwrdPushObserver extends ActivityListResponseHandler<Object> {

    /**
     * Prefix that marks every log line from this observer.
     */
    private static final String TAG = "--RegisterPwrdPushObserver--";

    public RegisterPwrdPushObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int errorCode, String errorInfo) {
        LogUtil.error(TAG + "code:" + errorCode + "\t" + "message:" + errorInfo) ;
    }

    @Override
    protected void onSuccess(Object data) {
        LogUtil.info(TAG + "success");
    }

    /**
     * The tag is the context's toString, so it identifies the context instance this request was
     * made with.
     */
    @Override
    protected String getTag() {
        return mContext.toString();
    }
}
