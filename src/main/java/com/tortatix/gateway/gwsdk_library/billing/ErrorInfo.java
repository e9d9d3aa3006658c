/*
 * Offers one static factory over a private constructor, so every ErrorInfo comes from fromCode and
 * its two final fields cannot change afterwards. A single switch picks the code and message; there
 * is no lookup table or shared state.
 */
package com.tortatix.gateway.gwsdk_library.billing;

import com.android.billingclient.api.BillingClient.BillingResponse;

/**
 * A store error code and its text. Google Play's codes map to the gateway's codes 101-109; the
 * gateway's own codes and any other code pass through unchanged.
 */
public class ErrorInfo {

    public final int code;
    public final String message;

    private ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Case labels are matched against the raw value. For example,
     * fromCode(BillingResponse.ITEM_ALREADY_OWNED) gives code 108 with "Item already owned", while
     * fromCode(42) matches no case and gives code 42 with "Error code 42". Codes outside 101-109
     * therefore reach the caller exactly as they came in.
     */
    public static ErrorInfo fromCode(int code) {
        switch (code) {
            case BillingResponse.FEATURE_NOT_SUPPORTED:
                return new ErrorInfo(101, "Feature not supported");
            case BillingResponse.SERVICE_DISCONNECTED:
                return new ErrorInfo(102, "Service disconnected");
            case BillingResponse.SERVICE_UNAVAILABLE:
                return new ErrorInfo(103, "Service unavailable");
            case BillingResponse.BILLING_UNAVAILABLE:
                return new ErrorInfo(104, "Billing unavailable");
            case BillingResponse.ITEM_UNAVAILABLE:
                return new ErrorInfo(105, "Item unavailable");
            case BillingResponse.DEVELOPER_ERROR:
                return new ErrorInfo(106, "Developer error");
            case BillingResponse.ERROR:
                return new ErrorInfo(107, "Error");
            case BillingResponse.ITEM_ALREADY_OWNED:
                return new ErrorInfo(108, "Item already owned");
            case BillingResponse.ITEM_NOT_OWNED:
                return new ErrorInfo(109, "Item not owned");
            // These three negative codes are not among the Google Play constants listed above.
            // They keep their own value and get a fixed text, so a caller can tell them apart from
            // the mapped 101-109 range.
            case -3:
                return new ErrorInfo(code, "Gateway confirm or consume failed");
            case -5:
                return new ErrorInfo(code, "No product details");
            case -6:
                return new ErrorInfo(code, "Purchase list empty");
            default:
                return new ErrorInfo(code, "Error code " + code);
        }
    }
}
