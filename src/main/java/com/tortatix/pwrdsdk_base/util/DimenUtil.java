/*
 * Converts dp to px with the system display density, rounding half up; for example, 10dp at
 * density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.res.Resources;

public class DimenUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
