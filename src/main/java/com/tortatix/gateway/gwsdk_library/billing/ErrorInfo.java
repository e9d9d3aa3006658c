package com.tortatix.gateway.gwsdk_library.billing;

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

    public static ErrorInfo fromCode(int code) {
        switch (code) {
            case -2:
                return new ErrorInfo(101, "Feature not supported");
            case -1:
                return new ErrorInfo(102, "Service disconnected");
            case 2:
                return new ErrorInfo(103, "Service unavailable");
            case 3:
                return new ErrorInfo(104, "Billing unavailable");
            case 4:
                return new ErrorInfo(105, "Item unavailable");
            case 5:
                return new ErrorInfo(106, "Developer error");
            case 6:
                return new ErrorInfo(107, "Error");
            case 7:
                return new ErrorInfo(108, "Item already owned");
            case 8:
                return new ErrorInfo(109, "Item not owned");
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
