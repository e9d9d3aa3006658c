/*
 * Wraps the list of activities; getActivities returns null when nothing filled it.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Data of activity/list.
 */
public class ActivityListBean {
    private List<ActivityBean> activities;

    public List<ActivityBean> getActivities() { return activities; }
}
