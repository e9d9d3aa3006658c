// Stand-in for the VK SDK 2.x's VKApiExecutionException: an error answer of the API.
package com.vk.api.sdk.exceptions;

public class VKApiExecutionException extends VKApiException {
    private final int code;
    private final String apiMethod;

    public VKApiExecutionException(int code, String apiMethod, String detailMessage) {
        super(detailMessage);
        this.code = code;
        this.apiMethod = apiMethod;
    }

    public int getCode() {
        return code;
    }

    public String getApiMethod() {
        return apiMethod;
    }
}
