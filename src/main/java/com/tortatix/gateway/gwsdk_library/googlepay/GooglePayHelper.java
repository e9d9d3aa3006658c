/*
 * Runs Google Play in-app billing for the SDK: querying product details, launching purchases and
 * recovering purchases that are owned but not yet consumed. Queries and recovery each build their
 * own BillingClient, connect, do their work inside the setup callback and end the connection when
 * done or on error. Recovery picks an owned purchase, submits its receipt to the SDK's server
 * through submitOrder, and consumes it with Play only after the server accepts, reporting each
 * stage to GwReporter. Purchases themselves run in GooglePurchaseActivity, with the caller's
 * callback stored in SdkConfig beforehand.
 */
package com.tortatix.gateway.gwsdk_library.googlepay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.network.PaymentApi;
import com.tortatix.gateway.gwsdk_library.network.ResultObserver;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.billing.ErrorInfo;
import com.tortatix.gateway.gwsdk_library.report.GwReporter;
import com.tortatix.gateway.gwsdk_library.util.LoadingDialogs;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GooglePayHelper {
    private GooglePayHelper() {
    }

    /**
     * Same lazy holder pattern as the facade: one helper, created on the first getInstance call,
     * so every caller shares it.
     */
    private static class InstanceHolder {
        private static final GooglePayHelper INSTANCE = new GooglePayHelper();
    }

    public static GooglePayHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 提交订单，提交成功后消耗purchase
     */
    public void submitOrder(final Context context, final Purchase purchase, final String orderId, final
    SubmitParams params, final BillingClient billingClient,
                            final boolean ifShowLoading, final OrderCallback orderCallback) {
        // Server first, Play second: the purchase is consumed only once the receipt submit
        // succeeds, so a failed submit leaves the purchase owned and a later checkConsumeAndSubmit
        // can find it again. The billingClient must already be connected, because consumeAsync is
        // called on it from inside the server callback.
        PaymentApi.submitGoogleReceipt(context, params, orderId, purchase, ifShowLoading,
                new ResultObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // checkConsumeAndSubmit passes "" as orderId; for that call only the log
                        // line differs, and the empty id is still passed on to the consume report
                        // and to onSuccess.
                        if ("".equals(orderId)) {
                            Logger.debug("--GooglePayHelper--SubmitOrder onSuccess（补）");
                        } else {
                            Logger.debug(
                                    "--GooglePayHelper--SubmitOrder onSuccess");
                        }
                        // Reports "1" for a receipt the server accepted; onFailure reports "0" for
                        // the same SKU and user.
                        GwReporter.reportSubmitResult(context, purchase.getSku(), params.getAppUserId(), "1");
                        // A second loading dialog covers the consume step, shown only when
                        // ifShowLoading is true, and dismissed as the first step of the consume
                        // response.
                        final LoadingDialog loadingDialog = LoadingDialogs.show(context,
                                ifShowLoading);
                        // Consume the purchase async
                        ConsumeResponseListener consumeResponseListener =
                                new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(int
                                                                          billingResult,
                                                                  String purchaseToken) {
                                        LoadingDialogs.dismiss(loadingDialog);
                                        Logger.debug(
                                                "--GooglePayHelper--onConsumeResponse : "
                                                        + "BillingResponse : " + billingResult);
                                        // Only code 0 counts as a consumed purchase: a response of
                                        // 0 reports "1" and hands the orderId and purchase on,
                                        // while any other code, say 6, reports "0" with "6" as the
                                        // raw code and dispatches -1 with null orderId and
                                        // purchase.
                                        String isSuccess = billingResult == 0 ? "1" : "0";
                                        GwReporter.reportConsumeResult(context, purchase.getSku(),
                                                params.getAppUserId(), orderId, isSuccess,
                                                billingResult + "");
                                        if (billingResult == 0) {
                                            dispatchResult(0, orderId, purchase, orderCallback);
                                            Logger.debug(
                                                    "--GooglePayHelper--Consume successfully." +
                                                            "");
                                        } else {
                                            Logger.error(
                                                    "--GooglePayHelper--Error while consuming.");
                                            dispatchResult(-1, null, null, orderCallback);
                                        }
                                    }
                                };
                        billingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);
                    }

                    @Override
                    public void onFailure(String msg) {
                        GwReporter.reportSubmitResult(context, purchase.getSku(), params.getAppUserId(), "0");
                        Logger.debug(
                                "--GooglePayHelper--ConfirmOrder onFail:" + msg);
                        // A rejected submit never reaches consumeAsync, so nothing is consumed on
                        // this path.
                        dispatchResult(-1, null, null, orderCallback);
                    }
                });
    }

    /**
     * Turns the internal code into the callback: 0 calls onSuccess with the given orderId and
     * purchase, any other value calls onFailure; with a null callback the result is dropped.
     */
    private void dispatchResult(int responseCode, String orderId, Purchase purchase, OrderCallback
            orderCallback) {
        if (orderCallback != null) {
            if (responseCode == 0) {
                orderCallback.onSuccess(orderId, purchase);
            } else {
                orderCallback.onFailure();
            }
        }
    }

    /**
     * The callback is stored in SdkConfig rather than carried by the Intent;
     * GooglePurchaseActivity receives the single SKU wrapped in a one-element list under
     * "product_sku", plus "user_id" and "order_id". The order id is passed through as given.
     */
    public void startPurchase(Context context, String productId, String userId, String orderId,
                              IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        SdkConfig.getInstance().setPayCallback(sdkPayCallback);
        List<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        Intent purchaseActIntent = new Intent(context, GooglePurchaseActivity.class);
        purchaseActIntent.putExtra("product_sku", (ArrayList) productIdList);
        purchaseActIntent.putExtra("user_id", userId);
        purchaseActIntent.putExtra("order_id", orderId);
        context.startActivity(purchaseActIntent);
    }

    /**
     * 检测是否有purchase未消耗，获取对应的purchase（未指定商品时取第一个），提交后消耗
     */
    public void checkConsumeAndSubmit(final Context context, final String productId, final String userId,
                                      final boolean ifShow, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        // A fresh client per call; its purchases listener does nothing because this path only
        // reads purchases already owned, through queryPurchases.
        final BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                    }

                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Codes sent to consumeCallback: 0 when there is nothing to do (setup failed, no
                // owned purchase, or no purchase for productId), 1 when submit and consume both
                // succeeded, and -1 when either of them failed.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    Logger.debug(
                            "--GooglePayHelper--checkConsumeAndSubmit--responseCode:" + responseCode);
                    GwReporter.reportBillingError(context,
                            "checkConsumeAndSubmit error;onBillingSetupFinished: responseCode = " + responseCode);
                    endConnection(billingClient);
                    notifyConsumeResult(consumeCallback, 0);
                    return;
                }
                // queryPurchases reads the owned in-app purchases synchronously from the connected
                // client, so it has to run here, after setup reported OK.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(
                        BillingClient.SkuType.INAPP);

                List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                if (purchaseList == null || purchaseList.size() == 0) {
                    Logger.debug(
                            "--GooglePayHelper--checkConsumeAndSubmit--没有未消耗purchase");
                    notifyConsumeResult(consumeCallback, 0);
                    endConnection(billingClient);
                    return;
                }
                Purchase purchase = null;
                // With no productId the first owned purchase is taken; otherwise the loop keeps
                // scanning after a match, so if several purchases share the SKU the last one is
                // used.
                if (TextUtils.isEmpty(productId)) {
                    // 默认拿第一个
                    purchase = purchaseList.get(0);
                    Logger.debug(
                            "--GooglePayHelper--checkConsumeAndSubmit--初始化消耗开始");
                } else {
                    for (Purchase purchaseItem : purchaseList) {
                        if (purchaseItem.getSku().equals(productId)) {
                            purchase = purchaseItem;
                        }
                    }
                }
                // 找不到对应的，直接返回
                if (purchase == null) {
                    Logger.debug(
                            "--GooglePayHelper--checkConsumeAndSubmit--支付前消耗：没找到对应的purchase");
                    notifyConsumeResult(consumeCallback, 0);
                    endConnection(billingClient);
                    return;
                }
                // Reaching here means an owned, unconsumed purchase was found; it is reported
                // before the submit starts.
                GwReporter.reportUnconsumedPurchase(context, purchase.getSku(), userId);
                Logger.debug(
                        "--GooglePayHelper--checkConsumeAndSubmit--消耗purchase:" + purchase.toString());
                // Recovery submits with an empty orderId and a SubmitParams built from userId
                // alone; the connection is ended only in the OrderCallback, because submitOrder
                // still needs the client for consumeAsync.
                submitOrder(context, purchase, "", new SubmitParams(userId), billingClient,
                        ifShow, new
                                OrderCallback() {
                                    @Override
                                    public void onSuccess(String orderId, Purchase purchase) {
                                        notifyConsumeResult(consumeCallback, 1);
                                        endConnection(billingClient);
                                    }

                                    @Override
                                    public void onFailure() {
                                        notifyConsumeResult(consumeCallback, -1);
                                        endConnection(billingClient);
                                    }
                                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reports the drop and releases the client.
                GwReporter.reportBillingError(context,
                        "checkConsumeAndSubmit error; onBillingServiceDisconnected");
                endConnection(billingClient);
            }
        });
    }

    public void queryProductDetails(@NonNull Context context,
                                    List<String> productIdList, boolean ifShow,
                                    @NonNull
                                            IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        // The dialog is shown before the list is checked, so the empty-list exit has to dismiss it
        // as well; the setup-failure and query-response paths also dismiss it before calling back.
        final LoadingDialog loadingDialog = LoadingDialogs.show(context, ifShow);
        // -5 is sent both for an empty or null request list and, later, for a query that succeeds
        // but returns no details.
        if (productIdList == null || productIdList.size() == 0) {
            Logger.error("--GooglePayHelper--productIdList is null !!!");
            LoadingDialogs.dismiss(loadingDialog);
            notifyQueryFailure(skuDetailsCallback, -5);
            return;
        }
        GwReporter.reportQueryStart(context, productIdList.toString());
        Logger.debug(
                "--GooglePayHelper--query products begin： " + productIdList.toString());
        final BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                    }

                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    LoadingDialogs.dismiss(loadingDialog);
                    GwReporter.reportBillingError(context,
                            "query error;onBillingSetupFinished: responseCode = " + responseCode);
                    Logger.debug(
                            "--GooglePayHelper--getPurchaseProducts--responseCode:" + responseCode);
                    endConnection(billingClient);
                    notifyQueryFailure(skuDetailsCallback, responseCode);
                    return;
                }
                // Asks only for in-app product details, the same SKU type that recovery reads
                // owned purchases from.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIdList).setType(
                        BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        LoadingDialogs.dismiss(loadingDialog);
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            GwReporter.reportQueryError(context,
                                    "queryProductDetails:" +
                                            "BillingClient.BillingResponse is not OK. " +
                                            "Code = " + responseCode);
                            Logger.debug(
                                    "--GooglePayHelper--queryProductDetails:BillingClient" +
                                            ".BillingResponse is not " +
                                            "OK. Code = " + responseCode);
                            notifyQueryFailure(skuDetailsCallback, responseCode);
                        } else {
                            // Reporting runs before the empty check, so a result with no details
                            // is still recorded as all products invalid before the caller gets -5.
                            reportProductQuery(context, productIdList, skuDetailsList);
                            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                notifyQueryFailure(skuDetailsCallback, -5);
                            } else {
                                notifySkuDetailsSuccess(skuDetailsList, skuDetailsCallback);
                            }
                        }
                        // Runs after either outcome of the query, so the client is released once
                        // its only request has answered.
                        endConnection(billingClient);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                GwReporter.reportBillingError(context, "query error; " +
                        "onBillingServiceDisconnected");
                endConnection(billingClient);
            }
        });
    }


    private void endConnection(BillingClient billingClient) {
        // Also ended when setup failed or the service dropped, so the binding is released either
        // way.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * A null callback is ignored, so callers may pass none.
     */
    private void notifyConsumeResult(IGWSdkAPICallback.ISdkConsumeCallback consumeCallback,
                                     int result) {
        if (consumeCallback != null) {
            consumeCallback.onConsumeFinish(result);
        }
    }

    /**
     * 处理查询失败的结果状态
     */
    private void notifyQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback,
                                    int responseCode) {
        // ErrorInfo is used only for the log text; the callback receives the raw responseCode
        // unchanged.
        ErrorInfo errorInfo = ErrorInfo.fromCode(responseCode);
        // 统一错误码回调
        if (skuDetailsCallback != null) {
            skuDetailsCallback.onQueryFailure(responseCode);
        }
        Logger.error(
                "--GooglePayHelper--callbackQueryProductsFail: code = " + errorInfo.code + " " +
                        "message"
                        + " = " + errorInfo.message);
    }

    /**
     * 通知查询成功
     */
    private void notifySkuDetailsSuccess(List<SkuDetails> skuDetailsList,
                                         IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {

        // Returns before converting anything when there is no callback to receive the products.
        if (skuDetailsCallback == null) {
            return;
        }

        List<Product> products = new ArrayList<>();

        if (skuDetailsList != null) {
            for (SkuDetails skuDetailsItem : skuDetailsList) {
                Product product = new Product();
                product.setProductId(skuDetailsItem.getSku());
                product.setCurrency(skuDetailsItem.getPriceCurrencyCode());
                // Price goes out as micro-units in a string: 0.99 in the store currency becomes
                // "990000". The formatted price with its currency symbol is kept separately in
                // symbolPrice.
                product.setPrice(skuDetailsItem.getPriceAmountMicros() + "");
                product.setTitle(skuDetailsItem.getTitle());
                product.setDesc(skuDetailsItem.getDescription());
                product.setSymbolPrice(skuDetailsItem.getPrice());
                products.add(product);
            }
        }

        skuDetailsCallback.onQuerySuccess(products);
    }

    /**
     * Splits the requested SKUs into those Play returned details for and those it did not, and
     * reports each group to GwReporter as a list string. A null or empty result marks every
     * requested product invalid.
     */
    private void reportProductQuery(Context context,
                                    List<String> requestProductList,
                                    List<SkuDetails> resultSkuDetailsList) {
        // 无数据返回，都查询失败，上报所有数据
        if (resultSkuDetailsList == null || resultSkuDetailsList.size() == 0) {
            GwReporter.reportInvalidProducts(context, requestProductList.toString());
            Logger.debug(
                    "--GooglePayHelper--query products：all is invalidProduct!  " +
                            requestProductList.toString());
            return;
        }
        Logger.debug("--GooglePayHelper--query products end: " + resultSkuDetailsList.toString());
        // 查询成功，其中可能存在部分查询不到，筛选上报
        List<String> validProducts = new ArrayList<>();

        for (SkuDetails resultSkuDetailsItem : resultSkuDetailsList) {
            validProducts.add(resultSkuDetailsItem.getSku());
        }
        GwReporter.reportValidProducts(context, validProducts.toString());
        // 1）部分成功情况下，搜索未回来商品列表 2）全部成功，只上报正常，不报错误
        if (resultSkuDetailsList.size() != requestProductList.size()) {
            List<String> invalidProductList = new ArrayList<>();
            for (String requestProduct : requestProductList) {
                if (!validProducts.contains(requestProduct)) {
                    invalidProductList.add(requestProduct);
                }
            }
            GwReporter.reportInvalidProducts(context, invalidProductList.toString());
        }
    }

    /**
     * Result of submitOrder: onSuccess carries the orderId and purchase given to submitOrder,
     * while onFailure carries nothing and covers both a rejected submit and a failed consume.
     */
    public interface OrderCallback {
        void onSuccess(String orderId, Purchase purchase);

        void onFailure();
    }
}
