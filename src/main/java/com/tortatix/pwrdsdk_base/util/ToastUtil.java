/*
 * Shows short toasts on App's stored context, moving to the main thread when called from
 * elsewhere.
 */
package com.tortatix.pwrdsdk_base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tortatix.pwrdsdk_base.App;

/**
 * Short toasts on the app context, shown from the main thread.
 */
public class ToastUtil {

    public static void show(final String text) {
        // Toasts must be created on the main looper. A background call posts a Runnable that
        // re-enters show, which then takes this branch on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }
}
