package com.tortatix.pwrdsdk_lib.client.session;

import com.tortatix.pwrdsdk_lib.core.SdkManager;

/**
 * The client's login session.
 */
public class ClientSession {
    /**
     * Ends the session after an account switch, so the next login starts clean.
     */
    public static void reset() {
        SdkManager.getInstance().onInit();
    }
}
