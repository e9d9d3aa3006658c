package com.tortatix.gateway.gwsdk_library;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.util.ResourceUtil;

/**
 * Settings of the gateway, filled by GWSdkPlatform.init, and the pay callback of the purchase
 * screen that runs now.
 */
public class SdkConfig {

    private int appId;
    private String privateKey;
    private String adId;
    private String afId;
    private String deviceId;
    private int payType;
    private String onePublicKey;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    private SdkConfig() {
    }

    private static class InstanceHolder {
        private static final SdkConfig INSTANCE = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Takes the game's InitParam; the pay type and the ONE store public key come from the app's
     * resources gateway_pay_type and gateway_one_public_key.
     */
    void init(Context context, InitParam initParam) {
        appId = initParam.getAppId();
        privateKey = initParam.getPrivateKey();
        adId = initParam.getAdId();
        afId = initParam.getAfId();
        deviceId = initParam.getDeviceId();
        payType = ResourceUtil.getInteger(context, "gateway_pay_type");
        onePublicKey = ResourceUtil.getString(context, "gateway_one_public_key");
    }

    public int getAppId() {
        return appId;
    }

    /**
     * The gateway knows the game by its app id.
     */
    public int getGameId() {
        return appId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getAdId() {
        return adId;
    }

    public String getAfId() {
        return afId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 0: Google Play; any other value: ONE store.
     */
    public int getPayType() {
        return payType;
    }

    public String getOnePublicKey() {
        return onePublicKey;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }
}
