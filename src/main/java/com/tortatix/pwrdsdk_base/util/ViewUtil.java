package com.tortatix.pwrdsdk_base.util;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes of a view, known before layout: a view not laid out yet is measured with its whole tree
 * in the screen's width, so match_parent and weighted parts get their share.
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
        if (view.getWidth() > 0) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
    }
}
