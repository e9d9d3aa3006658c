/*
 * Holds the display and web-behaviour settings for the activity SDK, and is filled only through
 * its Builder. Builder setters chain and keep position, size, image and colour values at -1 or
 * above. build copies the builder's fields into a new config, but hands the header and signature
 * maps over by reference. The Parcelable path carries only the debug flag.
 */
package com.tortatix.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortatix.activity.dfga.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable {

    /**
     * Public fields are written only by the private Builder constructor; -1 in the numeric ones is
     * the Builder default.
     */
    public ActivitySDK.OnJsActionListener mOnJsActionListener;

    public boolean mDebug;

    public int mHeight;

    public int mWidth;

    public int mX;

    public int mY;

    /**
     * 背景颜色
     */
    public int mBgColor;

    public int mBgImage;

    public int mErrorImage;

    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;

    public static class Builder {

        private boolean mDebug = false;

        private ActivitySDK.OnJsActionListener mOnJsActionListener;

        /**
         * -1 is the default and also the lowest value any setter stores for these seven ints.
         */
        private int width = -1;

        private int height = -1;

        private int x = -1;

        private int y = -1;

        private int bgColor = -1;

        private int bgImage = -1;

        private int errorImage = -1;

        private ActivitySDK.OnWebCloseListener onWebCloseListener;

        private IDfgaInterface dfgaInterface = null;
        private String[] webSecurityDomains = null;
        /**
         * These same map instances become the built config's maps, so later add calls on this
         * builder also show up in configs already built.
         */
        private Map<String, String> signatureInfo = new HashMap<>();
        private Map<String, String> headerInfo = new HashMap<>();

        private boolean isSupportZoom;

        private boolean isSupportDomStorage;

        /**
         * A null or empty key is ignored, and the first value stored for a key wins. Example:
         * addHeadInfo("a","1") then addHeadInfo("a","2") leaves a=1.
         */
        public Builder addHeadInfo(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if (!headerInfo.containsKey(key)) {
                    headerInfo.put(key, value);
                }
            }
            return this;
        }

        /**
         * Same rules as addHeadInfo, applied to the signature map.
         */
        public Builder addSignInfo(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if (!signatureInfo.containsKey(key)) {
                    signatureInfo.put(key, value);
                }
            }
            return this;
        }

        /**
         * Each call gives a new config, but all configs from one builder share its two maps.
         */
        public ActivityConfig build() {
            return new ActivityConfig(this);
        }

        /**
         * Any value below -1 becomes -1, so setBackgroundColor(-5) stores -1.
         */
        public Builder setBackgroundColor(int bgColor) {
            this.bgColor = bgColor < -1 ? -1 : bgColor;
            return this;
        }

        public Builder setBackgroundImage(int bgImage) {
            this.bgImage = bgImage < -1 ? -1 : bgImage;
            return this;
        }

        public Builder setDebug(boolean mDebug) {
            this.mDebug = mDebug;
            return this;
        }

        @Deprecated
        public Builder setDfgaImpl(IDfgaInterface dfgaInterface) {
            this.dfgaInterface = dfgaInterface;
            return this;
        }

        public Builder setErrorImage(int errorImage) {
            this.errorImage = errorImage < -1 ? -1 : errorImage;
            return this;
        }

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener mOnJsActionListener) {
            this.mOnJsActionListener = mOnJsActionListener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener onWebCloseListener) {
            this.onWebCloseListener = onWebCloseListener;
            return this;
        }

        /**
         * Each coordinate is clamped on its own: setPosition(-3, 40) stores x = -1 and y = 40.
         */
        public Builder setPosition(int x, int y) {
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        /**
         * Same clamping as setPosition: setSize(-5, 200) stores width -1 and height 200.
         */
        public Builder setSize(int width, int height) {
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        public Builder setSupportDomStorage(boolean supportStorage) {
            isSupportDomStorage = supportStorage;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            isSupportZoom = supportZoom;
            return this;
        }

        public Builder setWebSecurityDomains(String[] webSecurityDomains) {
            this.webSecurityDomains = webSecurityDomains;
            return this;
        }
    }

    /**
     * Lets Parcel rebuild configs; only the debug flag survives the round trip.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        public ActivityConfig createFromParcel(Parcel source) {
            return new ActivityConfig(source);
        }

        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    public Map<String, String> mSignatureInfo;
    public IDfgaInterface mDfgaInterface;
    public String[] mWebSecurityDomains;
    public Map<String, String> mHeaderInfo;
    public boolean mIsSupportZoom;
    public boolean mIsSupportDomStorage;

    /**
     * Reads the one byte writeToParcel wrote; every other field keeps its Java default (0, null or
     * false), not the Builder's -1.
     */
    protected ActivityConfig(Parcel in) {
        mDebug = in.readByte() != 0;
    }

    private ActivityConfig(Builder builder) {
        this.mOnJsActionListener = builder.mOnJsActionListener;
        this.mDebug = builder.mDebug;
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.mX = builder.x;
        this.mY = builder.y;
        this.mBgColor = builder.bgColor;
        this.mBgImage = builder.bgImage;
        this.mErrorImage = builder.errorImage;
        this.mOnWebCloseListener = builder.onWebCloseListener;
        this.mDfgaInterface = builder.dfgaInterface;
        this.mWebSecurityDomains = builder.webSecurityDomains;
        this.mSignatureInfo = builder.signatureInfo;
        this.mIsSupportZoom = builder.isSupportZoom;
        this.mHeaderInfo = builder.headerInfo;
        this.mIsSupportDomStorage = builder.isSupportDomStorage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The debug flag, as byte 1 or 0, is the only field written; listeners, maps, sizes and
        // colours are not carried.
        dest.writeByte((byte) (mDebug ? 1 : 0));
    }
}
