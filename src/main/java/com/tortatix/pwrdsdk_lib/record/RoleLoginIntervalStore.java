package com.tortatix.pwrdsdk_lib.record;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.init.InitAssistPlatform;

/**
 * The server's interval between automatic role login records.
 */
public class RoleLoginIntervalStore {
    private static final String KEY = "preference_param_role_login_interval";

    /**
     * Keeps the interval and arms the next record with it.
     */
    public static void save(Context context, long interval) {
        PreferenceUtil.putLong(KEY, interval);
        if (interval > 0) {
            InitAssistPlatform.scheduleRoleLoginRecord(context, interval);
        }
    }

    public static long get() {
        return PreferenceUtil.getLong(KEY);
    }
}
