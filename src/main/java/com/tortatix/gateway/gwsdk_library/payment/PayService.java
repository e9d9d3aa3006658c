/*
 * Declares the three Google Play operations, matching the ONE store interface in the billing
 * package, with startPurchase and queryProductDetails in place of launchPurchaseActivity and
 * getPurchaseProducts. Results come back only through callbacks.
 */
package com.tortatix.gateway.gwsdk_library.payment;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;

import java.util.List;

/**
 * The Google Play payment service.
 */
public interface PayService {

    void startPurchase(Context context, String productId, String userId, String orderId,
                       IGWSdkAPICallback.ISdkPayCallback sdkPayCallback);

    void checkConsumeAndSubmit(Context context, String productId, String userId, boolean ifShow,
                               IGWSdkAPICallback.ISdkConsumeCallback consumeCallback);

    void queryProductDetails(Context context, List<String> productIdList, boolean ifShow,
                             IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback);
}
