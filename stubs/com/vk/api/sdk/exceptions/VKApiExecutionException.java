// Stand-in for the VK SDK 2.x's VKApiExecutionException: an error answer of the API.
package com.vk.api.sdk.exceptions;

public class VKApiExecutionException extends VKApiException {
    public VKApiExecutionException(String detailMessage) {
        super(detailMessage);
    }
}
