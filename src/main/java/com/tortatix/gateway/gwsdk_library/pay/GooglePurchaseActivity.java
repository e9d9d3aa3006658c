/*
 * Runs one Google Play in-app purchase inside an activity and reports the outcome through the pay
 * callback held in SdkConfig. Intent extras supply the candidate SKUs, user id and order id;
 * initData connects the BillingClient, a successful setup triggers the SKU detail query, and the
 * first SKU the store returns is launched as the purchase. Because the activity is the client's
 * PurchasesUpdatedListener, the store's answer arrives in onPurchasesUpdated, which hands a fresh
 * or already-owned purchase to GooglePayHelper.submitOrder before reporting success. Most failures
 * are routed through showErrorAndCallback, which maps the code and finishes the activity, and
 * GwReporter records each stage along the way.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.billing.ErrorInfo;
import com.tortatix.gateway.gwsdk_library.googlepay.GooglePayHelper;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.report.GwReporter;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.util.ResourceUtil;
import com.tortatix.gateway.gwsdk_library.view.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GooglePurchaseActivity extends BaseActivity implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * May be null; every use is guarded, so a missing callback only suppresses the notification
     * and never stops the activity from finishing.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * 选择的商品
     */
    private String selectedProductId;
    /**
     * SKUs from the "product_sku" extra, queried in one request and later compared against the
     * store's answer to find the ones it did not return.
     */
    private ArrayList<String> productSkus;
    /**
     * Used as the billing account id and wrapped in SubmitParams for both fresh and restored
     * purchases.
     */
    private String userId;
    /**
     * Sent to submitOrder only for a fresh purchase; the restore path submits an empty order id
     * instead.
     */
    private String orderId;

    /**
     * Logs the message, passes only the code to the callback when one is set, then closes the
     * activity; the message never reaches the caller.
     */
    private void failAndFinish(int code,String errorMsg) {
        Logger.error("GooglePurchaseActivity---" + errorMsg);
        if (payCallback != null) {
            payCallback.onPayFailure(code);
        }
        finish();
    }

    private void showErrorAndCallback(int code, String msg) {
        Logger.error("GooglePurchaseActivity---" + "showErrorDialogAndCallback: code = " + code + " message = " + msg);
        // The raw code (a billing response or an SDK value such as -3, -5 or -6) is translated by
        // ErrorInfo.fromCode, and the translated code is what onPayFailure receives; msg itself is
        // only logged.
        ErrorInfo errorInfo = ErrorInfo.fromCode(code);
        failAndFinish(errorInfo.code, errorInfo.message);
    }

    /**
     * Runs only after a successful setup and asks for INAPP details of all requested SKUs at once;
     * on success it picks one SKU and starts the purchase flow.
     */
    private void queryProductDetails() {
        GwReporter.reportQueryProducts(this, productSkus.toString());
        Logger.debug("GooglePurchaseActivity---" + "products: " + productSkus.toString());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productSkus).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
                // Hides the loading indicator shown in initData before any branch, so both success
                // and failure paths leave it dismissed.
                dismissLoading();
                // 0: 请求成功
                if (responseCode == BillingClient.BillingResponse.OK) {
                    if (list != null && list.size() != 0) {
                        Logger.debug("GooglePurchaseActivity---" + "queryResult skuDetailsList : " + list);
                        List<String> realSkuList = new ArrayList<>();
                        for (SkuDetails skuDetail : list) {
                            realSkuList.add(skuDetail.getSku());
                        }
                        GwReporter.reportFoundProducts(GooglePurchaseActivity.this, realSkuList.toString());
                        // A size mismatch triggers the missing-SKU report. Example: requested [a,
                        // b, c], returned [a, c] gives sizes 3 and 2 and a missing list of [b]; a
                        // duplicated request [a, a] with [a] returned also differs in size but
                        // yields an empty list.
                        if (list.size() != productSkus.size()) {
                            List<String> missList = new ArrayList<>();
                            for (String sku : productSkus) {
                                if (!realSkuList.contains(sku)) {
                                    missList.add(sku);
                                }
                            }
                            GwReporter.reportMissingProducts(GooglePurchaseActivity.this, missList.toString());
                        }
                        // Only one product is bought: the first entry in the store's list, which
                        // need not be the first SKU requested.
                        selectedProductId = list.get(0).getSku();
                        launchPurchaseFlow();
                    } else {
                        // When nothing comes back the whole request is reported as missing and the
                        // caller gets code -5 after ErrorInfo mapping.
                        GwReporter.reportMissingProducts(GooglePurchaseActivity.this, productSkus.toString());
                        showErrorAndCallback(-5, "queryProductDetails" + ":skuDetailsList is null or empty.");
                    }
                } else {
                    GwReporter.reportQueryError(GooglePurchaseActivity.this, "queryProductDetails" + ":BillingClient.BillingResponse is not OK. Code = " + responseCode);
                    showErrorAndCallback(responseCode, "queryProductDetails" + ":BillingClient.BillingResponse is " + responseCode);
                }
            }
        });
    }

    private void launchPurchaseFlow() {
        // 以用户ID作为购买账号标识
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(selectedProductId)
                .setType(BillingClient.SkuType.INAPP)
                .setAccountId(userId)
                .build();
        // The returned code is only logged; the purchase result, errors included, comes back
        // through onPurchasesUpdated because this activity was set as the client's listener.
        int responseCode = billingClient.launchBillingFlow(this, flowParams);
        Logger.debug("GooglePurchaseActivity---" + "发起谷歌支付：responseCode: " + responseCode);
    }

    @Override
    protected void initData() {
        // Registers this activity as the purchase listener before connecting, so
        // onPurchasesUpdated receives the flow launched later.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        showLoading();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    queryProductDetails();
                } else {
                    GwReporter.reportSetupError(GooglePurchaseActivity.this, "onBillingSetupFinished" + ": " + "billingResponseCode != OK. Code = " + billingResponseCode);
                    showErrorAndCallback(billingResponseCode, "onBillingSetupFinished: billingResponseCode = " + billingResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                GwReporter.reportSetupError(GooglePurchaseActivity.this, "onBillingServiceDisconnected");
                // A dropped service connection is treated as a failure that ends the activity
                // rather than prompting a reconnect.
                showErrorAndCallback(BillingClient.BillingResponse.SERVICE_DISCONNECTED, "onBillingServiceDisconnected");

            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        productSkus = intent.getStringArrayListExtra("product_sku");
        userId = intent.getStringExtra("user_id");
        orderId = intent.getStringExtra("order_id");
        // The callback is fetched from the SdkConfig singleton here, so it must be set there
        // before this activity starts.
        payCallback = SdkConfig.getInstance().getPayCallback();
    }

    @Override
    protected String getLogTag() {
        return "GooglePurchaseActivity---";
    }

    @Override
    protected void releaseResources() {
        // Also ended after a failed setup or a dropped service, so the binding is released.
        if (billingClient != null) {
            // endConnection is called only when initData has already built the client.
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(int billingResponseCode, @Nullable List<Purchase> purchases) {
        // The report flags only code 0 as success: code 0 gives "1", while codes such as 1 or 7
        // give "0", with the raw code sent alongside.
        String result = billingResponseCode == 0 ? "1" : "0";


        GwReporter.reportPurchaseResult(this, selectedProductId, userId, orderId, result, "" + billingResponseCode);

        // 7: 商品已拥有，尝试补单
        if (billingResponseCode == 7) {
            // Looks up the cached in-app purchases and takes the first one whose getSku() equals
            // selectedProductId; when none matches or the query fails (no list), the caller gets a
            // cancel instead of a failure and the user is asked to buy again.
            List<Purchase> mPurchases = billingClient.queryPurchases("inapp").getPurchasesList();
            Iterator<Purchase> iterator = mPurchases == null ? Collections.<Purchase>emptyIterator() : mPurchases.iterator();
            Purchase needPurchase = null;
            while (iterator.hasNext()) {
                Purchase p = iterator.next();
                if (selectedProductId.equals(p.getSku())) {
                    needPurchase = p;
                    break;
                }
            }
            if (needPurchase != null) {
                GwReporter.reportRestorePurchase(this, selectedProductId, userId);
                // Restores the owned purchase through the same submitOrder path as a fresh buy,
                // but with an empty order id where a fresh purchase passes orderId.
                GooglePayHelper.getInstance().submitOrder(this, needPurchase, "", new SubmitParams(userId), billingClient
                        , true, new GooglePayHelper.OrderCallback() {
                            @Override
                            public void onSuccess(String serverOrderId, Purchase purchase) {
                                PurchaseInfo purchaseResultInfo = new PurchaseInfo();
                                if (purchase != null) {
                                    // The receipt is the purchase's original JSON plus its
                                    // signature; when the helper returns no purchase the caller
                                    // gets an empty PurchaseInfo.
                                    purchaseResultInfo.setReceipt(purchase.getOriginalJson());
                                    purchaseResultInfo.setReceiptSignature(purchase.getSignature());
                                }
                                if (payCallback != null) {
                                    payCallback.onPaySuccess(serverOrderId, purchaseResultInfo);
                                }
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                // A failed restore submission is reported as code -3 through the
                                // ErrorInfo mapping.
                                showErrorAndCallback(-3, "补单消耗失败");
                            }
                        });
            } else {
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
                Toast.makeText(GooglePurchaseActivity.this, ResourceUtil.getString(GooglePurchaseActivity.this, "gateway_purchase_again"), Toast.LENGTH_SHORT).show();
                finish();
            }

        } else if (billingResponseCode != 0) {
            Logger.error("GooglePurchaseActivity---" +"购买失败");
            if (payCallback != null) {
                // 区分谷歌支付错误与用户取消（1: USER_CANCELED）
                if (billingResponseCode == 1) {
                    payCallback.onPayCancel();
                } else {
                    // showErrorAndCallback already finishes the activity through failAndFinish, so
                    // the return keeps finish below from running a second time.
                    showErrorAndCallback(billingResponseCode, "onPurchasesUpdated: mBillingResponseCode = " + billingResponseCode);
                    return;
                }
            }
            // Reached after a user cancel, or for any error when no callback is set, in which case
            // the activity closes without notifying anyone.
            finish();
        } else {
            Purchase mPurchaseInfo = null;
            if (purchases != null && !purchases.isEmpty()) {
                // Only the first purchase in the update is submitted; any further entries are not
                // used.
                mPurchaseInfo = purchases.get(0);
            }
            if (mPurchaseInfo == null) {
                // A success code with no purchase attached is reported as code -6.
                showErrorAndCallback(-6,"purchase is null");
                return;
            }

            Logger.debug("GooglePurchaseActivity---" + "Purchase successful. Purchase is :" + mPurchaseInfo.getSku());
            // A fresh purchase is submitted with the order id from the intent; a failed submission
            // is reported as code -3, just as on the restore path.
            GooglePayHelper.getInstance().submitOrder(this, mPurchaseInfo, orderId, new SubmitParams(userId), billingClient, true, new GooglePayHelper.OrderCallback() {
                @Override
                public void onSuccess(String serverOrderId, Purchase purchase) {
                    PurchaseInfo purchaseResultInfo = new PurchaseInfo();
                    if (purchase != null) {
                        purchaseResultInfo.setReceipt(purchase.getOriginalJson());
                        purchaseResultInfo.setReceiptSignature(purchase.getSignature());
                    }
                    if (payCallback != null) {
                        payCallback.onPaySuccess(serverOrderId, purchaseResultInfo);
                    }
                    finish();
                }

                @Override
                public void onFailure() {
                    showErrorAndCallback(-3,"正常消耗失败");
                }
            });
        }
    }

}
