/*
 * Every public method ends in the private report. report pairs the trailing strings into a map and
 * uploads one event under a fixed key. Aliases call another public method rather than report, so
 * each alias sends exactly the event of its target: reportInitError and reportSetupError both
 * arrive as gwBillingError with a message. All values are strings, so flags such as success travel
 * as "1" or "0".
 */
package com.tortatix.gateway.gwsdk_library.report;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's analytics events, sent through DfgaPlatform under the gateway's task id 10.
 * Google and ONE store name some of the same events differently; those names delegate.
 */
public class GwReporter {

    public static final int TASK_ID = 10;

    /**
     * keysAndValues alternates key and value. The loop needs i + 1 < length, so a lone trailing
     * key is dropped: ("a", "1", "b") gives {a=1}. A repeated key keeps its last value because
     * HashMap.put overwrites, and a null value is stored as null.
     */
    private static void report(Context context, String eventKey, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        DfgaPlatform.getInstance().uploadEvent(context, TASK_ID, eventKey, params);
    }

    public static void reportBillingError(Context context, String message) {
        report(context, "gwBillingError", "message", message);
    }

    public static void reportSetupError(Context context, String message) {
        // This sends the same key and parameter as reportBillingError, so the analytics side
        // cannot tell a setup error from a billing error.
        reportBillingError(context, message);
    }

    public static void reportInitError(Context context, String message) {
        reportBillingError(context, message);
    }

    public static void reportQueryStart(Context context, String products) {
        report(context, "gwQueryStart", "products", products);
    }

    public static void reportQueryBegin(Context context, String products) {
        // Same event as reportQueryStart, gwQueryStart with products.
        reportQueryStart(context, products);
    }

    public static void reportQueryProducts(Context context, String products) {
        // Also gwQueryStart; this makes three names for one event.
        reportQueryStart(context, products);
    }

    public static void reportQueryError(Context context, String message) {
        report(context, "gwQueryError", "message", message);
    }

    public static void reportQueryFailure(Context context, String message) {
        // Same event as reportQueryError.
        reportQueryError(context, message);
    }

    public static void reportValidProducts(Context context, String products) {
        report(context, "gwValidProducts", "products", products);
    }

    public static void reportFoundProducts(Context context, String products) {
        // Same event as reportValidProducts, gwValidProducts.
        reportValidProducts(context, products);
    }

    public static void reportInvalidProducts(Context context, String products) {
        report(context, "gwInvalidProducts", "products", products);
    }

    public static void reportMissingProducts(Context context, String products) {
        // Same event as reportInvalidProducts, gwInvalidProducts.
        reportInvalidProducts(context, products);
    }

    public static void reportPurchaseResult(Context context, String productId, String userId, String orderId, String success, String code) {
        // This sends five key-value pairs. OneStorePurchaseActivity passes success "1" with code
        // "0" after a purchase, and "0" with the store's result code on an error or a cancel.
        report(context, "gwPurchaseResult", "productId", productId, "userId", userId, "orderId", orderId, "success", success, "code", code);
    }

    public static void reportRestorePurchase(Context context, String productId, String userId) {
        report(context, "gwRestorePurchase", "productId", productId, "userId", userId);
    }

    public static void reportUnconsumedPurchase(Context context, String productId, String userId) {
        report(context, "gwUnconsumedPurchase", "productId", productId, "userId", userId);
    }

    public static void reportPendingPurchase(Context context, String productId, String userId) {
        // Same event as reportUnconsumedPurchase, gwUnconsumedPurchase.
        reportUnconsumedPurchase(context, productId, userId);
    }

    public static void reportSubmitResult(Context context, String productId, String userId, String success) {
        report(context, "gwSubmitResult", "productId", productId, "userId", userId, "success", success);
    }

    public static void reportGatewayVerify(Context context, String productId, String userId, String success) {
        // Same event as reportSubmitResult, gwSubmitResult.
        reportSubmitResult(context, productId, userId, success);
    }

    public static void reportConsumeResult(Context context, String productId, String userId, String orderId, String success, String code) {
        report(context, "gwConsumeResult", "productId", productId, "userId", userId, "orderId", orderId, "success", success, "code", code);
    }

    public static void reportConsume(Context context, String productId, String userId, String orderId, String success, String code) {
        // Same event as reportConsumeResult, gwConsumeResult, with all six values passed through
        // unchanged.
        reportConsumeResult(context, productId, userId, orderId, success, code);
    }
}
