package com.tortatix.pwrdsdk_lib.utils;

import android.text.TextUtils;

import com.tortatix.pwrdsdk_share.factory.ShareObj;

public class ShareUtil {

    /**
     * A share needs its image for an image share, its link for any other.
     */
    public static boolean isValidShare(ShareObj shareObj) {
        if (shareObj == null) {
            return false;
        }
        return shareObj.getShareType() == ShareObj.TYPE_IMAGE ? shareObj.getImgUri() != null
                : !TextUtils.isEmpty(shareObj.getWebLink());
    }
}
