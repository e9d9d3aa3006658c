package com.tortatix.pwrdsdk_lib.bean;

/**
 * One web activity of activity/list.
 */
public class ActivityBean {
    private String templateUrl;

    public String getTemplateUrl() { return templateUrl; }
}
