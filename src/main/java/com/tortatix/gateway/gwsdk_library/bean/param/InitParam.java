/*
 * Start-up settings for the SDK, held in an object that has getters but no setters. The nested
 * Builder collects each value through chained calls, and build() copies them into a fresh
 * InitParam. As a result, a built instance cannot be changed through this class. Any value the
 * caller never set keeps its Java default: 0 for appId, false for debug and null for every other
 * field.
 */
package com.tortatix.gateway.gwsdk_library.bean.param;

import com.tortatix.gateway.gwsdk_library.common.RegionType;

public class InitParam {

    private int appId;
    private String privateKey;
    private String adId;
    private String afId;
    private String deviceId;
    private RegionType regionType;
    private String url;
    private boolean debug;

    public String getAdId() {
        return adId;
    }

    public String getAfId() {
        return afId;
    }

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public RegionType getRegionType() {
        return regionType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public String toString() {
        return "InitParam{" +
                "appId=" + appId +
                ", privateKey='" + privateKey + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", regionType=" + regionType +
                ", url='" + url + '\'' +
                ", debug=" + debug +
                '}';
    }

    /**
     * Each setter stores one value and returns this same builder, so calls chain, for example new
     * Builder().setAppId(7).setDebug(true).build().
     */
    public static final class Builder {
        private int appId;
        private String privateKey;
        private String adId;
        private String afId;
        private String deviceId;
        private RegionType regionType;
        private String url;
        private boolean debug;

        public Builder() {
        }

        /**
         * The current values are copied into a new object on every call, so the builder can be
         * changed and built again without touching instances it already returned. Nothing is
         * checked here: a missing key, URL or region comes through as null.
         */
        public InitParam build() {
            InitParam initParam = new InitParam();
            initParam.appId = this.appId;
            initParam.privateKey = this.privateKey;
            initParam.adId = this.adId;
            initParam.afId = this.afId;
            initParam.deviceId = this.deviceId;
            initParam.regionType = this.regionType;
            initParam.url = this.url;
            initParam.debug = this.debug;
            return initParam;
        }

        public Builder setAdid(String adid) {
            this.adId = adid;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setRegionType(RegionType regionType) {
            this.regionType = regionType;
            return this;
        }


        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
