/*
 * Singleton whose one call forwards a purchase to SdkApi.addCash with the same arguments,
 * including the final true, as PwrdSDKUIPlatform.gameAddCash.
 */
package com.tortatix.pwrdsdk_lib;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.api.SdkApi;

/**
 * The SDK's game-side calls as the web page's actions make them.
 */
public class PwrdSDKGamePlatform {
    /**
     * Eager singleton; the class holds no state.
     */
    private static final PwrdSDKGamePlatform INSTANCE = new PwrdSDKGamePlatform();

    public static PwrdSDKGamePlatform getInstance() {
        return INSTANCE;
    }

    public void gameAddCash(Context context, String productId, String orderId, String roleId, String serverId,
                            String paySuccessUrl, String extraInfo, IPwrdSdkAPICallback.IPwrdPayCallback callback) {
        SdkApi.addCash(context, productId, orderId, roleId, serverId, paySuccessUrl, extraInfo, callback, true);
    }
}
