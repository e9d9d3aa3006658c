/*
 * Holds a confirm-order result: a first-confirm int flag and, for each of two ad trackers, an int
 * switch with an amount and currency kept as strings. toString renders the fields as JSON through
 * Gson.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.Gson;

/**
 * Data of order/confirmV2: first-pay flag and the amounts the ad trackers report.
 */
public class ConfirmOrderBean {
    private int firstConfirm;
    private int addAfLog;
    private String afLogAmount;
    private String afLogCurrency;
    private int addFacebookLog;
    private String facebookLogAmount;
    private String facebookLogCurrency;

    public int getFirstConfirm() { return firstConfirm; }
    public int getAddAfLog() { return addAfLog; }
    public String getAfLogAmount() { return afLogAmount; }
    public String getAfLogCurrency() { return afLogCurrency; }
    public int getAddFacebookLog() { return addFacebookLog; }
    public String getFacebookLogAmount() { return facebookLogAmount; }
    public String getFacebookLogCurrency() { return facebookLogCurrency; }

    @Override
    public String toString() {
        // Gson skips null fields by default, so unset amounts and currencies are absent from this
        // text while the int fields always appear.
        return new Gson().toJson(this);
    }
}
