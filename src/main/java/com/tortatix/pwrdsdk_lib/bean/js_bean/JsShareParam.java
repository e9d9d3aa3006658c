/*
 * Values of a page's share action, read only through getters; a field the page leaves out stays
 * null, or 0 for both ints.
 */
package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * Parameters of the web page's share action.
 */
public class JsShareParam {
    private String webPageURL;
    private int platformType;
    private int messageType;
    private String imageURL;

    public String getWebPageURL() { return webPageURL; }
    public int getPlatformType() { return platformType; }
    public int getMessageType() { return messageType; }
    public String getImageURL() { return imageURL; }
}
