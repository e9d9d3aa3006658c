package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.Gson;

/**
 * Data of device/privacy/state: whether this device agreed, and the two texts to show.
 */
public class PrivacyStateBean {
    private int agree;
    private String privacyContent;
    private String privacyContentDisagree;

    public int getAgree() { return agree; }
    public String getPrivacyContent() { return privacyContent; }
    public String getPrivacyContentDisagree() { return privacyContentDisagree; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
