/*
 * BaseActivity.onCreate calls initIntent and then initData, so the extras and the pay callback are
 * in place before any store work starts. Connecting starts the purchase, and a successful purchase
 * starts submit-and-consume, so each step runs inside the callback of the one before. Every end
 * path dismisses the loading dialog, calls at most one method of the pay callback, and finishes.
 * onDestroy then terminates the PurchaseClient through releaseResources.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.billing.OneStorePayHelper;
import com.tortatix.gateway.gwsdk_library.report.GwReporter;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.view.BaseActivity;

/**
 * Runs a single ONE store in-app purchase: connect, buy the product with the gateway order id as
 * developer payload, then submit the receipt and consume through OneStorePayHelper, and finish.
 * Error codes go to the caller as ONE store gives them (-21 remote, -22 security, -23 update,
 * -24 disconnected, 1005 no public key).
 */
public class OneStorePurchaseActivity extends BaseActivity {

    /**
     * Passed to launchPurchaseFlowAsync as the request code for the store's purchase screen.
     */
    private static final int PURCHASE_REQUEST_CODE = 2001;

    private PurchaseClient purchaseClient;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private String productId;
    private String userId;
    private String orderId;

    @Override
    protected void initIntent(Intent intent) {
        productId = intent.getStringExtra("product_id");
        userId = intent.getStringExtra("user_id");
        orderId = intent.getStringExtra("order_id");
        // The callback comes from SdkConfig, not from the Intent, and it is read once here. It may
        // be null, which is why every use below checks it first.
        payCallback = SdkConfig.getInstance().getPayCallback();
    }

    @Override
    protected void initData() {
        String onePublicKey = SdkConfig.getInstance().getOnePublicKey();
        // With no key, no PurchaseClient is built and no dialog is shown. releaseResources then
        // finds purchaseClient null and skips terminate.
        if (TextUtils.isEmpty(onePublicKey)) {
            failAndFinish(1005, "onePublicKey is null or empty");
            return;
        }
        // The spinner goes up before connecting; failAndFinish, the cancel branch and the success
        // branch each take it down again.
        showLoading();
        purchaseClient = new PurchaseClient(this, onePublicKey);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                launchPurchaseFlow();
            }

            @Override
            public void onDisconnected() {
                failAndFinish(-24, "service disconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                failAndFinish(-23, "ONE store needs an update");
            }
        });
    }

    private void launchPurchaseFlow() {
        purchaseClient.launchPurchaseFlowAsync(5, this, PURCHASE_REQUEST_CODE, productId, "",
                OneStorePayHelper.productType, orderId, userId, false, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        // The purchase itself is reported as success "1" with code "0" before the
                        // gateway submit. The submit and consume outcome is not part of this
                        // event.
                        GwReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId, orderId, "1", "0");
                        submitAndConsume(purchaseData);
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Errors are reported with success "0" and the store's result code turned
                        // into a string, and this happens before the cancel branch, so cancels are
                        // reported too.
                        GwReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId, orderId, "0", "" + result.getCode());
                        // Only a user cancel goes to onPayCancel. Every other IapResult goes to
                        // onPayFailure with its own code, for example a store error code passes
                        // through unchanged.
                        if (result == IapResult.RESULT_USER_CANCELED) {
                            dismissLoading();
                            if (payCallback != null) {
                                payCallback.onPayCancel();
                            }
                            finish();
                        } else {
                            failAndFinish(result.getCode(), "purchase flow: " + result);
                        }
                    }

                    @Override
                    public void onErrorRemoteException() {
                        failAndFinish(-21, "purchase flow: remote exception");
                    }

                    @Override
                    public void onErrorSecurityException() {
                        failAndFinish(-22, "purchase flow: security exception");
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        failAndFinish(-23, "purchase flow: ONE store needs an update");
                    }
                });
    }

    private void submitAndConsume(PurchaseData purchaseData) {
        // The same purchaseClient is handed to the helper for consuming. It is terminated only in
        // releaseResources on destroy, which follows the finish called from the helper's
        // callbacks.
        OneStorePayHelper.getInstance().doSdkConsume(this, purchaseClient, purchaseData, userId, true,
                new OneStorePayHelper.PurchaseCallback() {
                    @Override
                    public void onPayFailure(int errorCode) {
                        failAndFinish(errorCode, "submit or consume failed");
                    }

                    @Override
                    public void onPaySuccess(String receipt, PurchaseData data) {
                        dismissLoading();
                        // The receipt given to the game is the store's raw purchase JSON and its
                        // signature, not the gateway's answer.
                        PurchaseInfo purchaseInfo = new PurchaseInfo();
                        purchaseInfo.setReceipt(data.getPurchaseData());
                        purchaseInfo.setReceiptSignature(data.getSignature());
                        // receipt is the developer payload, i.e. the gateway order id.
                        if (payCallback != null) {
                            payCallback.onPaySuccess(receipt, purchaseInfo);
                        }
                        finish();
                    }
                });
    }

    /**
     * This is the one exit for errors. It runs even from initData before any dialog exists, which
     * is harmless because LoadingDialogs.dismiss ignores a null dialog.
     */
    private void failAndFinish(int code, String message) {
        Logger.error(getLogTag() + message + " code = " + code);
        dismissLoading();
        if (payCallback != null) {
            payCallback.onPayFailure(code);
        }
        finish();
    }

    @Override
    protected String getLogTag() {
        return "OneStorePurchaseActivity---";
    }

    @Override
    protected void releaseResources() {
        // purchaseClient is null when the public key was missing, since initData returned before
        // creating it.
        if (purchaseClient != null) {
            purchaseClient.terminate();
        }
    }
}
