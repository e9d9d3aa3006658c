package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableUtil {

    /**
     * null for resource id 0 (a drawable that does not exist).
     */
    public static Drawable getDrawable(Context context, int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
