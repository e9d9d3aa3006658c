// Stand-in for the VK SDK 2.x's VKApiCallback.
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(VKApiExecutionException error);
}
