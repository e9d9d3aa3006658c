package com.tortatix.pwrdsdk_lib.bean;

/**
 * Privacy texts of the config, shown on the login screen.
 */
public class PrivacyContentBean {
    private String content;
    private String privacy;
    private String protocol;

    public String getContent() { return content; }
    public String getPrivacy() { return privacy; }
    public String getProtocol() { return protocol; }
}
