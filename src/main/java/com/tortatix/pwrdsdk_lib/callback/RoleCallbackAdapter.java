package com.tortatix.pwrdsdk_lib.callback;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;

/**
 * Holds the game's activity detail callback while an activity page is open.
 */
public class RoleCallbackAdapter {
    private final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback;

    public RoleCallbackAdapter(IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback) {
        this.callback = callback;
    }
}
