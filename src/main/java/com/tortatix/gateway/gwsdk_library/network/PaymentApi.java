/*
 * Gives one static entry point per OrderApi endpoint. Each builds the form map with
 * NetworkParamsUtil, sends it through the service from NetworkRequestManager, and composes a
 * RequestTransformer for threading and an optional loading dialog. It then subscribes the caller's
 * ResultObserver, which turns the server code into onSuccess or onFailure.
 */
package com.tortatix.gateway.gwsdk_library.network;

import android.content.Context;

import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;

import java.util.HashMap;

public class PaymentApi {

    /**
     * showLoading lets the caller decide whether a loading dialog is shown during receipt
     * submission, while both order-creation methods always show it. A new RequestTransformer is
     * made per call because it keeps the dialog it showed in a field, and a shared instance would
     * overwrite that field across overlapping requests.
     */
    public static void submitOneStoreReceipt(Context context, PurchaseData purchaseData, boolean showLoading, ResultObserver<Object> observer) {
        HashMap<String, String> map = NetworkParamsUtil.buildPurchaseParams(context, purchaseData);
        NetworkRequestManager.getService().submitOneStoreReceipt(map)
                .compose(new RequestTransformer(context).withLoading(showLoading))
                .subscribe(observer);
    }

    public static void submitGoogleReceipt(Context context, SubmitParams params, String signature, com.android.billingclient.api.Purchase purchase, boolean showLoading, ResultObserver<Object> observer) {
        HashMap<String, String> map = NetworkParamsUtil.buildSubmitParams(context, params, signature, purchase);
        NetworkRequestManager.getService().submitGoogleReceipt(map)
                .compose(new RequestTransformer(context).withLoading(showLoading))
                .subscribe(observer);
    }

    /**
     * Loading is always shown here, and the String result from the server is delivered to
     * observer.onSuccess.
     */
    public static void createGoogleOrder(Context context, String appOrderId, String appUserId, String publicKey, Product product, ResultObserver<String> observer) {
        HashMap<String, String> map = NetworkParamsUtil.buildGooglePayParams(context, appOrderId, appUserId, publicKey, product);
        NetworkRequestManager.getService().createGoogleOrder(map)
                .compose(new RequestTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    public static void createOneStoreOrder(Context context, String appOrderId, String appUserId, String publicKey, Product product, ResultObserver<String> observer) {
        HashMap<String, String> map = NetworkParamsUtil.buildOneStoreParams(context, appOrderId, appUserId, publicKey, product);
        NetworkRequestManager.getService().createOneStoreOrder(map)
                .compose(new RequestTransformer(context).withLoading(true))
                .subscribe(observer);
    }

}
