/*
 * Values of a page's pay action, read only through getters; the class has no setters or value
 * constructor, so its fields are filled from outside it, and any key the page leaves out stays
 * null.
 */
package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * Parameters of the web page's pay action.
 */
public class JsPayParamBean {
    private String productId;
    private String orderId;
    private String roleId;
    private String serviceId;
    private String paySuccessUrl;
    private String extraInfo;

    public String getProductId() { return productId; }
    public String getOrderId() { return orderId; }
    public String getRoleId() { return roleId; }
    public String getServiceId() { return serviceId; }
    public String getPaySuccessUrl() { return paySuccessUrl; }
    public String getExtraInfo() { return extraInfo; }
}
