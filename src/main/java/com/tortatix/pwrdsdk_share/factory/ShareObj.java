/*
 * Holds an immutable description of one share, built through Builder. Each setter stores one value
 * and returns the builder for chaining, and build copies the values into final fields, so later
 * changes to the builder leave a built ShareObj as it was. Fields left unset keep Java's defaults:
 * the type is 0, a web link share, and the platform is 0.
 */
package com.tortatix.pwrdsdk_share.factory;

import android.net.Uri;

/**
 * One share: the platform id, the type (0 a web link, 2 an image), the link or image and the
 * scene within the platform.
 */
public class ShareObj {

    /**
     * ShareManager and ShareUtil compare the type with this value: an image share uses imgUri, and
     * any other type uses webLink.
     */
    public static final int TYPE_IMAGE = 2;

    private final int sharePlatform;
    private final int shareType;
    private final String webLink;
    private final Uri imgUri;
    private final int shareScene;

    private ShareObj(Builder builder) {
        sharePlatform = builder.sharePlatform;
        shareType = builder.shareType;
        webLink = builder.webLink;
        imgUri = builder.imgUri;
        shareScene = builder.shareScene;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public int getShareType() {
        return shareType;
    }

    public String getWebLink() {
        return webLink;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    /**
     * One builder can build several objects, and each build captures its values at that moment.
     */
    public static class Builder {
        private int sharePlatform;
        private int shareType;
        private String webLink;
        private Uri imgUri;
        private int shareScene;

        public Builder setSharePlatform(int sharePlatform) {
            this.sharePlatform = sharePlatform;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setWebLink(String webLink) {
            this.webLink = webLink;
            return this;
        }

        public Builder setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
            return this;
        }

        public Builder setShareScene(int shareScene) {
            this.shareScene = shareScene;
            return this;
        }

        public ShareObj build() {
            return new ShareObj(this);
        }
    }
}
