/*
 * Runs ONE store in-app billing for the gateway SDK: product lookups, recovery of purchases left
 * unconsumed, and starting the purchase screen. Each query opens a fresh PurchaseClient through
 * initClientAndCheckSupport, runs one asynchronous request, then dismisses the loading dialog and
 * terminates the client before telling the caller. A pending purchase is first submitted to the
 * payment gateway and is consumed in the store only after the gateway accepts it, and each step is
 * reported through GwReporter. Library exceptions are turned into fixed negative codes, which
 * ErrorInfo.fromCode resolves for logs and reports.
 */
package com.tortatix.gateway.gwsdk_library.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.billing.ErrorInfo;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.report.GwReporter;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.util.LoadingDialogs;
import com.tortatix.gateway.gwsdk_library.network.PaymentApi;
import com.tortatix.gateway.gwsdk_library.network.ResultObserver;
import com.tortatix.gateway.gwsdk_library.pay.OneStorePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OneStorePayHelper {

    /**
     * The IN_APP type string is shared by the purchase query in checkConsumeAndSubmit and the
     * product query in getPurchaseProducts.
     */
    public static final String productType = IapEnum.ProductType.IN_APP.getType();

    private OneStorePayHelper() {
    }

    public static OneStorePayHelper getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 处理查询商品失败
     */
    private void handleQueryProductsFailure(Context context, final PurchaseClient client, boolean bEnd, final LoadingDialog loadingDialog, int errCode,
                                            final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // The client is terminated and the dialog dismissed before the caller hears of the
        // failure, so the caller may start another query at once. bEnd is true only for errors
        // from the query itself. Connect failures pass false, because handleInitError has already
        // reported them, except the empty-key case, which is never reported.
        ErrorInfo errorInfo = ErrorInfo.fromCode(errCode);
        terminateClient(client);
        LoadingDialogs.dismiss(loadingDialog);
        Logger.error("--OneStorePayHelper--getPurchaseProducts: Fail: code = " + errorInfo.code + " ,msg = " + errorInfo.message);
        if (bEnd) {
            GwReporter.reportQueryFailure(context, "getPurchaseProducts: Fail: code = " + errorInfo.code + " ,msg = " + errorInfo.message);
        }
        notifyQueryFailure(callback, errCode);
    }

    /**
     * oneStore: 连接服务并结合isBillingSupportedAsync()处理
     */
    private void initClientAndCheckSupport(final Context context, final ConnectCallback callback) {
        // Opens a new client, then checks billing support. onConnected fires only after both
        // succeed. Every other path ends in onConnectFailed, and the receiver must terminate
        // whatever client it gets.
        final String onePublicKey = SdkConfig.getInstance().getOnePublicKey();

        // Without a key no client is ever created, so onConnectFailed receives null and code 1005,
        // and no init error is reported. That is why terminateClient and the callers check for a
        // null client.
        if (TextUtils.isEmpty(onePublicKey)) {
            Logger.error("--OneStorePayHelper--onePublicKey is null or empty!");
            callback.onConnectFailed(null, 1005);
            return;
        }

        final PurchaseClient client = new PurchaseClient(context, onePublicKey);
        client.connect(new PurchaseClient.ServiceConnectionListener() {

            @Override
            public void onConnected() {
                Logger.debug("--OneStorePayHelper--initClientAndCheckSupport: connect success");

                // The support check starts only once the service connection is up. Each of its
                // error branches keeps the client and sends it to onConnectFailed so that the
                // receiver can terminate it.
                PurchaseClientReflection.isBillingSupportedAsync(client, 5,
                        new PurchaseClient.BillingSupportedListener() {
                            @Override
                            public void onSuccess() {
                                Logger.debug("--OneStorePayHelper--initClientAndCheckSupport: isBillingSupportedAsync onSuccess");
                                callback.onConnected(client);
                            }

                            @Override
                            public void onError(IapResult result) {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, " + result.toString());
                                handleInitError(context, callback, client, result.getCode());
                            }

                            @Override
                            public void onErrorRemoteException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, " + "无法连接ONE store服务");
                                handleInitError(context, callback, client, -21);
                            }

                            @Override
                            public void onErrorNeedUpdateException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, " + "需要更新ONE store客户端");
                                handleInitError(context, callback, client, -23);
                            }

                            @Override
                            public void onErrorSecurityException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, " + "应用状态异常下请求支付");
                                handleInitError(context, callback, client, -22);
                            }
                        });
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePayHelper--connect onError, 需要更新ONE store客户端!");
                handleInitError(context, callback, client, -23);
            }

            @Override
            public void onDisconnected() {
                Logger.error("--OneStorePayHelper--service disconnected!");
                // A dropped service connection goes through the same failure path, with code -24.
                handleInitError(context, callback, client, -24);
            }
        });
    }

    private void handleInitError(Context context, ConnectCallback callback, PurchaseClient client, int resultCode) {
        // Only the report uses the resolved message and code. The callback gets the raw
        // resultCode, so callers see values such as -21 or -23 unchanged.
        ErrorInfo errorInfo = ErrorInfo.fromCode(resultCode);
        GwReporter.reportInitError(context, "oneStore init error: " + errorInfo.message + " ;code= " + errorInfo.code);

        if (callback != null) {
            callback.onConnectFailed(client, resultCode);
        }
    }

    /**
     * 终止服务
     *
     * @param client client
     */
    private void terminateClient(PurchaseClient client) {
        if (client != null) {
            client.terminate();
        }
    }


    /**
     * 消费流程结束后回调
     */
    private void callbackConsumeFinish(final IGWSdkAPICallback.ISdkConsumeCallback callback, PurchaseClient client, int consumeFinish, LoadingDialog loadingDialog) {
        // Every outcome of checkConsumeAndSubmit ends here. The result code is 1 after a
        // successful consume, -1 when the gateway or the consume step fails, and 0 when there was
        // nothing to consume or the connection or query failed.
        Logger.debug("--OneStorePayHelper--callbackConsumeFinish: code = " + consumeFinish);
        LoadingDialogs.dismiss(loadingDialog);
        terminateClient(client);

        if (callback != null) {
            callback.onConsumeFinish(consumeFinish);
        }
    }


    private void notifyQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback callback, int errorCode) {
        if (callback != null) {
            callback.onQueryFailure(errorCode);
        }
    }

    /**
     * 支付失败
     */
    private void notifyPayFailure(final PurchaseCallback purchaseCallback, int errorCode) {
        if (purchaseCallback != null) {
            purchaseCallback.onPayFailure(errorCode);
        }
    }

    /**
     * 支付成功
     */
    private void notifyPaySuccess(final PurchaseCallback purchaseCallback, final PurchaseData purchaseData) {
        if (purchaseCallback != null) {
            // The purchase's developer payload is passed as the receipt argument, next to the full
            // PurchaseData.
            purchaseCallback.onPaySuccess(purchaseData.getDeveloperPayload(), purchaseData);
        }
    }

    /**
     * 用户未完成消耗的商品通知游戏服
     *
     * @param purchaseData     超时未完成发货消耗的商品
     * @param purchaseCallback 回调
     */
    public void doSdkConsume(final Context context,
                             final PurchaseClient client,
                             final PurchaseData purchaseData,
                             final String userId,
                             boolean bShow,
                             final PurchaseCallback purchaseCallback) {

        // The gateway sees the receipt before the store consumes it. If the gateway rejects it,
        // the purchase stays unconsumed, so a later checkConsumeAndSubmit finds it again and
        // retries. This method never terminates the client, which stays with the caller.
        PaymentApi.submitOneStoreReceipt(context, purchaseData, false, new ResultObserver<Object>() {
            @Override
            public void onSuccess(Object object) {
                GwReporter.reportGatewayVerify(context, purchaseData.getProductId(), userId, "1");
                Logger.debug("--OneStorePayHelper--doSDKConsume: 网关验证成功!");

                //消费商品
                PurchaseClientReflection.consumeAsync(client, 5, purchaseData, new PurchaseClient.ConsumeListener() {
                    @Override
                    public void onSuccess(PurchaseData puData) {
                        Logger.debug("--OneStorePayHelper--consumeAsync onSuccess, " + puData);
                        // On success the report and callback use the PurchaseData returned by the
                        // consume listener. The error branches below use the original purchaseData
                        // instead.
                        GwReporter.reportConsume(context, puData.getProductId(), userId, puData.getDeveloperPayload(), "1", "0");
                        notifyPaySuccess(purchaseCallback, puData);
                    }

                    @Override
                    public void onError(IapResult result) {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, " + result.toString());
                        GwReporter.reportConsume(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "" + result.getCode());
                        notifyPayFailure(purchaseCallback, result.getCode());
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, " + "无法连接ONE store服务");
                        GwReporter.reportConsume(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-21");
                        notifyPayFailure(purchaseCallback, -21);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, " + "需要更新ONE store客户端");
                        GwReporter.reportConsume(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-23");
                        notifyPayFailure(purchaseCallback, -23);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, " + "应用状态异常下请求支付");
                        GwReporter.reportConsume(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-22");
                        notifyPayFailure(purchaseCallback, -22);
                    }
                });
            }

            @Override
            public void onFailure(String errorCode) {
                GwReporter.reportGatewayVerify(context, purchaseData.getProductId(), userId, "0");
                Logger.error("--OneStorePayHelper--网关验证失败： " + errorCode);
                // The gateway's own error string is only logged. The caller always gets -3 for a
                // rejected receipt.
                notifyPayFailure(purchaseCallback, -3);
            }


        });
    }

    /**
     * 启动支付对话框
     *
     * @param context             context
     * @param productId           productId
     * @param userId              userId
     * @param orderId             orderId
     * @param payCallback         callback
     */
    public void launchPurchaseActivity(final Context context, String productId, String userId, String orderId,
                                       IGWSdkAPICallback.ISdkPayCallback payCallback) {

        // The callback goes into the SdkConfig singleton rather than the Intent, and
        // OneStorePurchaseActivity runs the purchase using the three extras. This method itself
        // never reports a result.
        SdkConfig.getInstance().setPayCallback(payCallback);
        Intent intent = new Intent(context, OneStorePurchaseActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);

        context.startActivity(intent);
    }

    /**
     * 游戏初始化检查未消耗的商品
     *
     * @param context activity
     * @param userId  user id
     * @param bShow   是否显示进度条
     */
    public void checkConsumeAndSubmit(final Context context, final String productId, final String userId, final boolean bShow, final IGWSdkAPICallback.ISdkConsumeCallback callback) {

        // The dialog is created before connecting, and every branch below ends in
        // callbackConsumeFinish, which dismisses it.
        final LoadingDialog loadingDialog = LoadingDialogs.show(context, bShow);
        initClientAndCheckSupport(context, new ConnectCallback() {
            @Override
            public void onConnected(final PurchaseClient client) {

                PurchaseClientReflection.queryPurchasesAsync(client, 5, productType, new PurchaseClient.QueryPurchaseListener() {
                    @Override
                    public void onSuccess(List<PurchaseData> productList, String purType) {
                        // 上次的订单没有消耗，再次消耗再提交服务器
                        if (productList == null || productList.size() == 0) {
                            callbackConsumeFinish(callback, client, 0, loadingDialog);
                            return;
                        }

                        PurchaseData purchaseData = null;
                        // With no productId, only the first pending purchase is handled in this
                        // call; any others wait for later calls. With a productId the loop has no
                        // break, so if several entries match, the last one is used.
                        if (TextUtils.isEmpty(productId)) {
                            Logger.debug("--OneStorePayHelper--checkConsumeAndSubmit: 初始化补单");
                            purchaseData = productList.get(0);
                        } else {
                            for (PurchaseData data : productList) {
                                if (productId.equals(data.getProductId())) {

                                    purchaseData = data;
                                }
                            }
                        }

                        // A productId with no matching pending purchase also finishes with 0, the
                        // same code as a failed query.
                        if (purchaseData != null) {
                            GwReporter.reportPendingPurchase(context, purchaseData.getProductId(), userId);

                            PurchaseData finalPurchaseData = purchaseData;
                            // The gateway or consume error code is not passed on. Any failure
                            // becomes -1 for the game.
                            doSdkConsume(context, client, finalPurchaseData, userId, bShow, new PurchaseCallback() {
                                @Override
                                public void onPayFailure(int errorCode) {
                                    callbackConsumeFinish(callback, client, -1, loadingDialog);
                                }

                                @Override
                                public void onPaySuccess(String receipt, PurchaseData purchaseData) {
                                    callbackConsumeFinish(callback, client, 1, loadingDialog);
                                }
                            });
                        } else {
                            callbackConsumeFinish(callback, client, 0, loadingDialog);
                        }
                    }

                    @Override
                    public void onError(IapResult result) {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + result.toString());
                        // Query errors finish with 0, so the game cannot tell them apart from
                        // having nothing to consume.
                        callbackConsumeFinish(callback, client, 0, loadingDialog);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "无法连接ONE store服务 ");
                        callbackConsumeFinish(callback, client, 0, loadingDialog);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "需要更新ONE store客户端");
                        callbackConsumeFinish(callback, client, 0, loadingDialog);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "应用状态异常下请求支付 ");
                        callbackConsumeFinish(callback, client, 0, loadingDialog);
                    }
                });
            }

            @Override
            public void onConnectFailed(PurchaseClient client, int resultCode) {
                // Here the client may be null, in the empty-key case, or a client that connected
                // but then failed, and callbackConsumeFinish terminates it either way.
                callbackConsumeFinish(callback, client, 0, loadingDialog);
            }
        });
    }

    /**
     * 上报无效商品
     *
     * @param context           context
     * @param productIdList     原始输入商品id
     * @param productDetailList 支持的商品列表
     */
    public void reportInvalidProducts(Context context, List<String> productIdList, List<ProductDetail> productDetailList) {
        // Example: input [a, b, c] with details for a and c gives valid [a, c] and invalid [b]. A
        // null or empty detail list reports the whole input as invalid, and no valid list is sent.
        List<String> validIdList = new ArrayList<>();
        if (productDetailList == null || productDetailList.isEmpty()) {
            GwReporter.reportInvalidProducts(context, productIdList.toString());
            Logger.debug("--OneStorePayHelper--query products：all is invalidProduct!  " + productIdList.toString());
        } else {
            Logger.debug("--OneStorePayHelper--query products end: " + productDetailList.toString());

            for (ProductDetail productDetail : productDetailList) {
                validIdList.add(productDetail.getProductId());
            }

            GwReporter.reportValidProducts(context, validIdList.toString());

            List<String> invalidIdList = new ArrayList<>();
            // Invalid ids are searched for only when the counts differ. When the counts match, an
            // empty invalid list is still reported.
            if (productDetailList.size() != productIdList.size()) {
                for (String cur : productIdList) {
                    if (!validIdList.contains(cur)) {
                        invalidIdList.add(cur);
                    }
                }
            }

            GwReporter.reportInvalidProducts(context, invalidIdList.toString());
        }
    }

    /**
     * 根据输入的商品id，查询商品信息
     *
     * @param context         context
     * @param productIdList   productIdList
     * @param showProgressBar 显示进度条
     * @param callback        回调
     */
    public void getPurchaseProducts(Context context, List<String> productIdList, boolean showProgressBar,
                                    final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (productIdList == null || productIdList.size() == 0) {
            Logger.error("--OneStorePayHelper--getPurchaseProducts: productIdList is null or empty!");
            notifyQueryFailure(callback, -4);
            return;
        }
        // The query and all later reports use this copy, so changes the caller makes to its own
        // list afterwards have no effect on them.
        final ArrayList<String> productIdList_ = new ArrayList<>(productIdList);

        GwReporter.reportQueryBegin(context, productIdList_.toString());
        Logger.debug("--OneStorePayHelper--getPurchaseProducts: query begin: " + productIdList_.toString());

        final LoadingDialog loadingDialog = LoadingDialogs.show(context, showProgressBar);
        initClientAndCheckSupport(context, new ConnectCallback() {
            @Override
            public void onConnected(final PurchaseClient client) {

                PurchaseClientReflection.queryProductsAsync(client, 5, productIdList_, productType, new PurchaseClient.QueryProductsListener() {
                    @Override
                    public void onSuccess(List<ProductDetail> list) {
                        Logger.debug("--OneStorePayHelper--queryProductsAsync onSuccess, " + list);
                        LoadingDialogs.dismiss(loadingDialog);
                        // The client is finished before the conversion, so nothing below uses the
                        // store connection.
                        terminateClient(client);
                        reportInvalidProducts(context, productIdList_, list);

                        List<Product> skuDetailsList = new ArrayList<>();
                        if (list != null) {
                            for (ProductDetail productDetail : list) {
                                Product skuDetails = new Product();
                                skuDetails.setProductId(productDetail.getProductId());
                                skuDetails.setPrice(productDetail.getPrice());
                                // ONE store results are always presented in won. For example, a
                                // price of 1100 becomes the symbol price "₩1100" with currency
                                // KRW. The title is also used as the description.
                                skuDetails.setSymbolPrice("₩" + productDetail.getPrice());
                                skuDetails.setTitle(productDetail.getTitle());
                                skuDetails.setDesc(productDetail.getTitle());
                                skuDetails.setCurrency("KRW");

                                skuDetailsList.add(skuDetails);
                            }
                        }
                        Logger.debug("--OneStorePayHelper--getPurchaseProducts: query end: " + skuDetailsList);

                        callback.onQuerySuccess(skuDetailsList);
                    }

                    @Override
                    public void onError(IapResult result) {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + result.toString());
                        handleQueryProductsFailure(context, client, true, loadingDialog, result.getCode(), callback);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "无法连接ONE store服务 ");
                        handleQueryProductsFailure(context, client, true, loadingDialog, -21, callback);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "需要更新ONE store客户端");
                        handleQueryProductsFailure(context, client, true, loadingDialog, -23, callback);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + "应用状态异常下请求支付 ");
                        handleQueryProductsFailure(context, client, true, loadingDialog, -22, callback);
                    }
                });
            }

            @Override
            public void onConnectFailed(PurchaseClient client, int resultCode) {
                Logger.error("--OneStorePayHelper--getPurchaseProducts: oneStore初始化或连接服务出错");
                // bEnd is false, so a connect failure skips reportQueryFailure. The code still
                // reaches the caller through notifyQueryFailure.
                handleQueryProductsFailure(context, client, false, loadingDialog, resultCode, callback);
            }
        });
    }

    private static class InstanceHolder {
        private static OneStorePayHelper instance = new OneStorePayHelper();
    }

    /**
     * onConnected receives a connected client that passed the support check; the receiver then
     * owns it and must terminate it.
     */
    interface ConnectCallback {

        void onConnectFailed(PurchaseClient client, int resultCode);

        void onConnected(final PurchaseClient client);
    }

    /**
     * Receives the outcome of doSdkConsume. onPayFailure gets -3 for a gateway rejection or the
     * consume error code. onPaySuccess gets the developer payload and the consumed purchase.
     */
    public interface PurchaseCallback {
        void onPayFailure(int errorCode);

        void onPaySuccess(String receipt, PurchaseData purchaseData);
    }
}
