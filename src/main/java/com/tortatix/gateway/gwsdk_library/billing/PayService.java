/*
 * Declares the three ONE store operations: launching a purchase for a gateway order, submitting
 * and consuming an unconsumed purchase, and querying product details. None of them returns a
 * value; each answers only through the callback it is given.
 */
package com.tortatix.gateway.gwsdk_library.billing;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;

import java.util.List;

/**
 * The ONE store payment service.
 */
public interface PayService {

    void launchPurchaseActivity(Context context, String productId, String userId, String orderId,
                                IGWSdkAPICallback.ISdkPayCallback sdkPayCallback);

    void checkConsumeAndSubmit(Context context, String productId, String userId, boolean ifShow,
                               IGWSdkAPICallback.ISdkConsumeCallback consumeCallback);

    void getPurchaseProducts(Context context, List<String> productIdList, boolean ifShow,
                             IGWSdkAPICallback.ISdkSkuDetailsCallback callback);
}
