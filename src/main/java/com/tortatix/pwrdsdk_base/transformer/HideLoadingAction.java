/*
 * Runs as the doFinally step of ShowHideTransformer. When loading was requested, it dismisses the
 * dialog that ShowLoadingAction stored on the shared LoadingTransformer.
 */
package com.tortatix.pwrdsdk_base.transformer;

import com.tortatix.pwrdsdk_base.util.DialogUtil;

import io.reactivex.functions.Action;

/**
 * Action to hide progress dialog.
 */
class HideLoadingAction<T> implements Action {

    final ShowHideTransformer<T> transformer;

    HideLoadingAction(ShowHideTransformer<T> transformer) {
        this.transformer = transformer;
    }

    @Override
    public void run() {
        if (transformer.loading){
            DialogUtil.dismissLoadingDialog(transformer.loadingTransformer.dialog);
        }
    }
}
