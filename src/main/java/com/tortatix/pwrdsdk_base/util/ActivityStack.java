/*
 * Single process-wide registry of Activity objects, reached through getInstance; callers add an
 * activity and later remove it. A HashSet backs it, so it keeps no order and an activity added
 * twice is stored once.
 */
package com.tortatix.pwrdsdk_base.util;

import android.app.Activity;

import java.util.HashSet;

/**
 * 管理全部{@link android.app.Activity}的Activity栈
 */

public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * Holds strong references until removeActivity is called for the same object.
     */
    private HashSet<Activity> activities = new HashSet<Activity>();

    private ActivityStack() {
        // 私有化构造函数
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

}
