/*
 * Holds the customer-service app id, secret, domain and VIP display flag, all strings; with only
 * getters, nothing here sets them, so an instance made with new has them all null.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * Customer-service settings of the config.
 */
public class AIHelpConfigBean {
    private String appId;
    private String appSecret;
    private String domain;
    private String showVip;

    public String getAppId() { return appId; }
    public String getAppSecret() { return appSecret; }
    public String getDomain() { return domain; }
    public String getShowVip() { return showVip; }
}
