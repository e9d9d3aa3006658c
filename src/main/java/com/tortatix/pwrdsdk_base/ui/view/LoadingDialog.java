/*
 * Builds a title-less dialog from the host app's layout, looked up by name, on a transparent
 * window background so only the layout's own shape shows. Tapping outside does not close it.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.tortatix.pwrdsdk_base.config.AppConfig;

/**
 * A progress spinner shown while a request runs; layout "base_loading_dialog".
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; the platform throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppConfig.getLayoutResId(context, "base_loading_dialog"));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
