/*
 * On API 21 and above, makes the status bar transparent and lays content out beneath it; older
 * versions are left unchanged.
 */
package com.tortatix.pwrdsdk_base.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * Lets the content draw under a transparent status bar (API 21+).
     */
    public static void setStatusBarTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent-status flag must be cleared, or the system draws its own scrim and
            // setStatusBarColor has no effect. DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint
            // the bar color itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN places content under the status bar, and LAYOUT_STABLE keeps the
            // insets steady when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
