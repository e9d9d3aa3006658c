/*
 * Moves upstream work to the io scheduler and delivers results on the Android main thread. When
 * loading is true it shows the loading dialog on subscribe and hides it once the stream terminates
 * or is disposed.
 */
package com.tortatix.pwrdsdk_base.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

class ShowHideTransformer<T> implements ObservableTransformer<T, T> {

    final LoadingTransformer loadingTransformer;
    final boolean loading;

    ShowHideTransformer(LoadingTransformer loadingTransformer,boolean loading) {
        this.loadingTransformer = loadingTransformer;
        this.loading = loading;
    }

    @Override public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
        // The subscribeOn(mainThread) placed after doOnSubscribe makes the show action run on the
        // main thread, while the earlier subscribeOn(io) still decides where the source itself
        // runs. doFinally covers completion, error and dispose alike.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new ShowLoadingAction<>(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new HideLoadingAction<>(this));
    }
}
