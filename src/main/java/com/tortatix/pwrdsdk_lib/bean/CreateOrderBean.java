package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of order/android/create and order/onestore/create.
 */
public class CreateOrderBean {
    private String gatewayOrderId;

    public String getGatewayOrderId() { return gatewayOrderId; }
}
