package com.tortatix.gateway.gwsdk_library.billing;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.billing.PayService;

import java.util.List;

/**
 * PayService implementation with no state of its own; every call is forwarded to the
 * OneStorePayHelper singleton.
 */
public class OneStorePayFacade implements PayService {

    private OneStorePayFacade() {
    }

    public static OneStorePayFacade getInstance() {
        return OneStorePayFacadeHolder.instance;
    }


    @Override
    public void launchPurchaseActivity(Context context, String productIden, String mailBox, String orderId, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        OneStorePayHelper.getInstance().launchPurchaseActivity(context, productIden, mailBox, orderId, sdkPayCallback);
    }

    @Override
    public void checkConsumeAndSubmit(Context mContext, String productId, String mMailbox, boolean isAlways, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        // isAlways becomes the helper's bShow flag, which is passed to LoadingDialogs.show.
        OneStorePayHelper.getInstance().checkConsumeAndSubmit(mContext, productId, mMailbox, isAlways, sdkConsumeCallback);
    }


    @Override
    public void getPurchaseProducts(Context context, List<String> productIdList, boolean showProgressBar, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        OneStorePayHelper.getInstance().getPurchaseProducts(context, productIdList, showProgressBar, callback);
    }

    private static class OneStorePayFacadeHolder {
        private static OneStorePayFacade instance = new OneStorePayFacade();
    }

}
