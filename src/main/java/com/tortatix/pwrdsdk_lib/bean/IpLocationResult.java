package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of ip/getData: where the caller's IP is.
 */
public class IpLocationResult {
    private String ip;
    private String country;
    private String countryCode;
    private String region;
    private String city;
}
