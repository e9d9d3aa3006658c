package com.tortatix.gateway.gwsdk_library.bean;

import com.google.gson.Gson;

/**
 * The game's data sent with a receipt, as JSON in the submitParams field.
 */
public class SubmitParams {

    private String appUserId;

    public SubmitParams(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
