package com.tortatix.pwrdsdk_base.util;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that crops an image to a circle (avatars).
 */
public class CircleTransform extends CircleCrop {

    public CircleTransform(Context context) {
        super();
    }
}
