package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.PreferenceUtil;

/**
 * Keeps the push token under the key the push registration reads.
 */
public class PushTokenStore {

    public static void saveToken(Context context, String token) {
        PreferenceUtil.putString("preference_param_push_token", token);
    }
}
