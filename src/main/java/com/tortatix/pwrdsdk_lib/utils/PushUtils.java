package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.PreferenceUtil;

public class PushUtils {

    /**
     * True when the user switched push off in the SDK settings (on by default).
     */
    public static boolean isPushDisabled(Context context) {
        return !PreferenceUtil.getBoolean("preference_param_settings_push_state", true);
    }
}
