/*
 * True only for landscape in the context's current configuration; portrait and undefined both give
 * false.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
