package com.tortatix.gateway.gwsdk_library.util;

import android.app.Activity;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

/**
 * Shows and hides the gateway's loading dialog. A dialog needs an Activity that is still running;
 * otherwise nothing is shown and null is returned.
 */
public class LoadingDialogs {

    public static LoadingDialog show(Context context) {
        return show(context, true);
    }

    public static LoadingDialog show(Context context, boolean show) {
        if (!show || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }

    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
