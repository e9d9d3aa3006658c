/*
 * Exposes ONE store billing through the PayService interface as a singleton, passing each call and
 * its arguments unchanged to the OneStorePayHelper singleton, which does the connecting, querying
 * and reporting.
 */
package com.tortatix.gateway.gwsdk_library.billing;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.billing.PayService;

import java.util.List;

public class OneStorePayFacade implements PayService {

    private OneStorePayFacade() {
    }

    /**
     * The holder class is initialised by the JVM only on first use, so the facade is created
     * lazily and safely across threads without any locking.
     */
    public static OneStorePayFacade getInstance() {
        return OneStorePayFacadeHolder.instance;
    }


    @Override
    public void launchPurchaseActivity(Context context, String productId, String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        OneStorePayHelper.getInstance().launchPurchaseActivity(context, productId, userId, orderId, sdkPayCallback);
    }

    @Override
    public void checkConsumeAndSubmit(Context context, String productId, String userId, boolean ifShow, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        // ifShow becomes the helper's bShow flag, which is passed to LoadingDialogs.show.
        OneStorePayHelper.getInstance().checkConsumeAndSubmit(context, productId, userId, ifShow, sdkConsumeCallback);
    }


    @Override
    public void getPurchaseProducts(Context context, List<String> productIdList, boolean showProgressBar, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // The helper rejects a null or empty list with -4 before it shows any dialog or opens a
        // client.
        OneStorePayHelper.getInstance().getPurchaseProducts(context, productIdList, showProgressBar, callback);
    }

    private static class OneStorePayFacadeHolder {
        private static OneStorePayFacade instance = new OneStorePayFacade();
    }

}
