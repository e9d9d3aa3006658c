/*
 * Shows a LoadingDialog only when the context can host it. The remaining methods are aliases of
 * the show and dismiss pair.
 */
package com.tortatix.pwrdsdk_base.util;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;

/**
 * Shows and hides the loading dialog. It needs a live activity; otherwise nothing is shown and
 * null is returned, which dismissLoadingDialog accepts.
 */
public class DialogUtil {

    public static LoadingDialog showLoadingDialog(Context context) {
        // A non-activity context, such as the application, or a finishing activity cannot host a
        // dialog window, so null is returned instead and callers must tolerate it.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }

    public static void dismissLoadingDialog(LoadingDialog dialog) {
        // The isShowing check turns repeated or late dismiss calls into no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static LoadingDialog showLoading(Context context) {
        return showLoadingDialog(context);
    }

    public static LoadingDialog show(Context context) {
        return showLoadingDialog(context);
    }

    public static void dismissLoading(LoadingDialog dialog) {
        dismissLoadingDialog(dialog);
    }

    public static void dismiss(LoadingDialog dialog) {
        dismissLoadingDialog(dialog);
    }
}
