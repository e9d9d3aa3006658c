/*
 * Starting point for wrapping an Observable with thread switching and an optional loading dialog.
 * withLoading returns a ShowHideTransformer that shows a dialog from this context and keeps it in
 * the dialog field until it is dismissed.
 */
package com.tortatix.pwrdsdk_base.transformer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;

import io.reactivex.ObservableTransformer;

public class LoadingTransformer {

    Context context;
    LoadingDialog dialog;

    public LoadingTransformer(Context context) {
        this.context = context;
    }

    public <T> ObservableTransformer<T, T> withLoading(boolean loading) {
        return new ShowHideTransformer<>(this,loading);
    }
}
