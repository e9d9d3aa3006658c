// Stand-in for the VK SDK 2.x's VKApiException.
package com.vk.api.sdk.exceptions;

public class VKApiException extends Exception {
    public VKApiException(String detailMessage) {
        super(detailMessage);
    }
}
