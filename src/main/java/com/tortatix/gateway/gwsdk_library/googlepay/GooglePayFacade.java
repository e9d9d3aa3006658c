/*
 * Exposes Google Play billing through the PayService interface as one shared instance. Each of its
 * three operations passes its arguments unchanged to the GooglePayHelper singleton, which does the
 * connecting, querying, recovery and callbacks.
 */
package com.tortatix.gateway.gwsdk_library.googlepay;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.payment.PayService;

import java.util.List;

public class GooglePayFacade implements PayService {
    private GooglePayFacade() {
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call; the
     * private constructor keeps callers from making others.
     */
    private static class InstanceHolder {
        private static final GooglePayFacade INSTANCE = new GooglePayFacade();
    }

    public static GooglePayFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void startPurchase(Context context, String productId, String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        GooglePayHelper.getInstance().startPurchase(context, productId, userId, orderId, sdkPayCallback);
    }

    @Override
    public void checkConsumeAndSubmit(Context context, String productId, String userId, boolean ifShow, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        GooglePayHelper.getInstance().checkConsumeAndSubmit(context, productId, userId, ifShow, consumeCallback);
    }

    @Override
    public void queryProductDetails(Context context, List<String> productIdList, boolean ifShow, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        GooglePayHelper.getInstance().queryProductDetails(context, productIdList, ifShow, skuDetailsCallback);
    }

}
