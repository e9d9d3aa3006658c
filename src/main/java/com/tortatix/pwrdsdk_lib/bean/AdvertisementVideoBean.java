package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of device/advertisement/get.
 */
public class AdvertisementVideoBean {

}
