/*
 * The doOnSubscribe callback of ShowHideTransformer. When loading is on, it creates the dialog
 * through DialogUtil and saves it in the LoadingTransformer's dialog field, where
 * HideLoadingAction later finds it.
 */
package com.tortatix.pwrdsdk_base.transformer;

import com.tortatix.pwrdsdk_base.util.DialogUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Shows the loading dialog when subscribed.
 */
class ShowLoadingAction<T> implements Consumer<Disposable> {

    final ShowHideTransformer<T> transformer;

    ShowLoadingAction(ShowHideTransformer<T> transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(@NonNull Disposable disposable) throws Exception {
        if (transformer.loading){
            // The field is shared by every transformer made from the same LoadingTransformer, so a
            // second show replaces the reference that a pending hide will dismiss.
            transformer.loadingTransformer.dialog = DialogUtil.showLoadingDialog(transformer.loadingTransformer.context);
        }
    }

}
