/*
 * Decides from the server's privacy state whether the game gets onAgreed at once or the user is
 * shown the privacy policy screen. Agreement already given, missing policy text and request errors
 * all lead to onAgreed. Otherwise the state is stored on SdkManager and ActivityPrivacyPolicy is
 * started with FragmentPrivacyPolicy.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;

public class PrivacyStateObserver extends ActivityListResponseHandler {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object bean) {
        onPrivacyStateSuccess((PrivacyStateBean) bean);
    }

    protected void onPrivacyStateSuccess(PrivacyStateBean data) {
        LogUtil.info("---PrivacyStateObserver---" + "onSuccess : " + data.toString());

        // Only agree == 1 counts as already agreed; any other value goes on to the content checks.
        if(data.getAgree() == 1)
        {
            if (SdkManager.getInstance().getPrivacyCallback() != null) {
                SdkManager.getInstance().getPrivacyCallback().onAgreed();
            }
            return;
        }

        // Both texts are needed to show the screen. For example, agree 0 with policy text but an
        // empty disagree text still goes straight to onAgreed.
        if(TextUtils.isEmpty(data.getPrivacyContent())
                || TextUtils.isEmpty(data.getPrivacyContentDisagree()))
        {
            if (SdkManager.getInstance().getPrivacyCallback() != null) {
                SdkManager.getInstance().getPrivacyCallback().onAgreed();
            }
            return;
        }

        // The state is saved on SdkManager before the activity is launched, so it is already set
        // when the policy screen opens.
        SdkManager.getInstance().setPrivacyState(data);

        // On this path no privacy callback is sent here, and the answer is left to the policy
        // screen.
        Intent intent = ActivityPrivacyPolicy.getIntent(mContext, FragmentPrivacyPolicy.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onError(int errorCode, String errorInfo) {
        LogUtil.error("---PrivacyStateObserver---" + "onError : " + errorCode + errorInfo);
        // 出错时直接按已同意处理
        if (SdkManager.getInstance().getPrivacyCallback() != null) {
            SdkManager.getInstance().getPrivacyCallback().onAgreed();
        }
    }

    @Override
    protected String getTag() {
        return mContext.toString();
    }
}
