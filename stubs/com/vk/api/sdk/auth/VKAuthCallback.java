// Stand-in for the VK SDK 2.x's VKAuthCallback.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    int AUTH_CANCELED = 1;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
