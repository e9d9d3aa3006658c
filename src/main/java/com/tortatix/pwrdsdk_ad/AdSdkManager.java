/*
 * The singleton hands out Config builders. A builder collects the activity and keys, build wraps
 * the builder, and Config.init starts AppsFlyer. The singleton's tag is read when init writes its
 * warning, so a setTag call also applies to Configs built earlier. setDebug acts on the AppsFlyer
 * instance directly and does not go through a Config.
 */
package com.tortatix.pwrdsdk_ad;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.tortatix.pwrdsdk_base.util.LogUtil;

/**
 * Starts the ad tracker (AppsFlyer) with the game's keys.
 */
public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();
    /**
     * Read only by Config.init, in its warning line when the dev key is empty.
     */
    private String tag = "AdSdkManager";

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public Config.Builder configBuilder() {
        return new Config.Builder();
    }

    public void setDebug(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class Config {
        /**
         * Config keeps the Builder itself, so setter calls on the builder after build still change
         * what init uses.
         */
        private final Builder builder;

        private Config(Builder builder) {
            this.builder = builder;
        }

        /**
         * Starts AppsFlyer; without a dev key there is nothing to start.
         */
        public void init() {
            // A null or empty key returns here before the activity is touched. Once a key is set,
            // setActivity must have been called, or the next line fails on a null activity.
            if (TextUtils.isEmpty(builder.afDevKey)) {
                LogUtil.warn("---" + INSTANCE.tag + "---af_dev_key is empty, AppsFlyer not started");
                return;
            }
            // The application context goes to init with no conversion listener, and the activity
            // goes to start; both calls act on the shared AppsFlyerLib instance.
            AppsFlyerLib.getInstance().init(builder.afDevKey, null, builder.activity.getApplicationContext());
            AppsFlyerLib.getInstance().start(builder.activity);
        }

        public static class Builder {
            private Activity activity;
            private String afDevKey;
            private String facebookAppId;

            public Builder setActivity(Activity activity) {
                this.activity = activity;
                return this;
            }

            public Builder setAfDevKey(String afDevKey) {
                this.afDevKey = afDevKey;
                return this;
            }

            public Builder setFacebookAppId(String facebookAppId) {
                this.facebookAppId = facebookAppId;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
