package com.tortatix.pwrdsdk_lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortatix.pwrdsdk_base.config.AppConfig;

/**
 * Error dialogs of the pay and login flows: the message with its code and one button. The dialog
 * can't be cancelled, so its button always runs.
 */
public class ErrorDialogHelper {

    public interface ErrorDialogCallback {
        void onConfirm();
    }

    public static void showErrorDialog(Context context, int code, String message, final ErrorDialogCallback callback) {
        show(context, code, message, context.getString(android.R.string.ok), (dialog, which) -> callback.onConfirm());
    }

    /**
     * The button retries through retryListener.
     */
    public static void showError(Context context, int code, String message, DialogInterface.OnClickListener retryListener) {
        show(context, code, message, AppConfig.getString(context, "services_error_retry"), retryListener);
    }

    private static void show(Context context, int code, String message, String button,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message + " (" + code + ")").setCancelable(false)
                .setPositiveButton(button, listener).show();
    }
}
