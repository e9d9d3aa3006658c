package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.billing.OneStorePayFacade;
import com.tortatix.gateway.gwsdk_library.googlepay.GooglePayFacade;
import com.tortatix.gateway.gwsdk_library.network.NetworkRequestManager;
import com.tortatix.gateway.gwsdk_library.util.DeviceInfo;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.List;

/**
 * The gateway's front: every call goes to Google Play (pay type 0) or to ONE store (any other
 * pay type).
 */
public class GWSdkPlatform {

    private GWSdkPlatform() {
    }

    private static class InstanceHolder {
        private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();
    }

    public static GWSdkPlatform getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A URL in initParam wins over its region; with neither the default host stays.
     */
    public void init(Activity activity, InitParam initParam) {
        Logger.setDebug(initParam.isDebug());
        SdkConfig.getInstance().init(activity.getApplicationContext(), initParam);
        if (!TextUtils.isEmpty(initParam.getUrl())) {
            NetworkRequestManager.setBaseUrl(initParam.getUrl());
        } else if (initParam.getRegionType() != null) {
            NetworkRequestManager.switchRegion(initParam.getRegionType());
        }
        Logger.debug("GWSdkPlatform---init: appId = " + initParam.getAppId() + ", payType = " + SdkConfig.getInstance().getPayType());
    }

    public int getPayType(Context context) {
        return SdkConfig.getInstance().getPayType();
    }

    private boolean isGooglePay() {
        return SdkConfig.getInstance().getPayType() == 0;
    }

    public void getPurchaseProducts(Context context, List<String> productIdList, boolean ifShow,
                                    IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (isGooglePay()) {
            GooglePayFacade.getInstance().queryProductDetails(context, productIdList, ifShow, callback);
        } else {
            OneStorePayFacade.getInstance().getPurchaseProducts(context, productIdList, ifShow, callback);
        }
    }

    /**
     * Submits and consumes a paid purchase of productId that was left unconsumed, before a new
     * purchase of it starts.
     */
    public void consumeBeforePay(Context context, String productId, String userId,
                                 IGWSdkAPICallback.ISdkConsumeCallback callback) {
        if (isGooglePay()) {
            GooglePayFacade.getInstance().checkConsumeAndSubmit(context, productId, userId, true, callback);
        } else {
            OneStorePayFacade.getInstance().checkConsumeAndSubmit(context, productId, userId, true, callback);
        }
    }

    /**
     * After a login: submits and consumes the first unconsumed purchase of any product, quietly.
     */
    public void loginSuccessConsume(Context context, String userId) {
        if (isGooglePay()) {
            GooglePayFacade.getInstance().checkConsumeAndSubmit(context, "", userId, false, null);
        } else {
            OneStorePayFacade.getInstance().checkConsumeAndSubmit(context, "", userId, false, null);
        }
    }

    /**
     * Starts the store's purchase screen for the gateway order gatewayOrderId.
     */
    public void doSdkPay(Activity activity, String productId, String userId, String gatewayOrderId,
                         IGWSdkAPICallback.ISdkPayCallback callback) {
        if (isGooglePay()) {
            GooglePayFacade.getInstance().startPurchase(activity, productId, userId, gatewayOrderId, callback);
        } else {
            OneStorePayFacade.getInstance().launchPurchaseActivity(activity, productId, userId, gatewayOrderId, callback);
        }
    }

    public DeviceInfo getGWAndroidDeviceInfo(Context context) {
        return DeviceInfo.from(context);
    }
}
