// Stand-in for the ONE store IAP SDK, API version 5 (IapResult): result codes.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK(0),
    RESULT_USER_CANCELED(1),
    RESULT_ITEM_UNAVAILABLE(4),
    RESULT_ITEM_ALREADY_OWNED(7),
    RESULT_ITEM_NOT_OWNED(8),
    IAP_ERROR_UNDEFINED_CODE(1004);

    private final int code;

    IapResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
