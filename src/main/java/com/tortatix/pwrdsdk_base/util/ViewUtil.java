package com.tortatix.pwrdsdk_base.util;

import android.view.View;

/**
 * Sizes of a view measured without constraints, so they are known before layout.
 */
public class ViewUtil {

    public static int getViewWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
