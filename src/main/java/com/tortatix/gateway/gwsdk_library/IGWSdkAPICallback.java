package com.tortatix.gateway.gwsdk_library;

import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;

import java.util.List;

/**
 * Callbacks of the gateway's pay, consume and product-query calls.
 */
public interface IGWSdkAPICallback {

    interface ISdkPayCallback {
        /**
         * orderId is the gateway order id of the purchase; purchaseInfo holds the store receipt.
         */
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        void onPayFailure(int code);

        void onPayCancel();
    }

    interface ISdkConsumeCallback {
        /**
         * 1: a leftover purchase was submitted and consumed; -1: submit or consume failed;
         * 0: nothing to consume or the store could not be reached.
         */
        void onConsumeFinish(int state);
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFailure(int code);
    }
}
