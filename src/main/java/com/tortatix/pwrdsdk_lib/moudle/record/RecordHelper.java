package com.tortatix.pwrdsdk_lib.moudle.record;

import android.app.Activity;

import com.tortatix.pwrdsdk_lib.record.RoleLoginIntervalStore;
import com.tortatix.pwrdsdk_lib.init.InitAssistPlatform;

/**
 * Starts the records that run on their own.
 */
public class RecordHelper {
    /**
     * Arms the automatic role login record when the server gave an interval in an earlier run.
     */
    public static void init(Activity activity) {
        long interval = RoleLoginIntervalStore.get();
        if (interval > 0) {
            InitAssistPlatform.scheduleRoleLoginRecord(activity, interval);
        }
    }
}
