/*
 * Wraps a network Observable so that the request is subscribed on the IO scheduler and results are
 * delivered on the main thread. When asked, it also shows a loading dialog on subscription and
 * dismisses it on termination.
 */
package com.tortatix.gateway.gwsdk_library.network;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.util.LoadingDialogs;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求转换器:
 * 可以添加显示loading、取消loading
 */
public class RequestTransformer {

    /**
     * Holds the dialog shown by the latest subscription so that doFinally can dismiss it, which
     * means one instance suits one subscription at a time.
     */
    private LoadingDialog loadingDialog;
    private Context context;

    public RequestTransformer(Context context) {
        this.context = context;
    }

    public <T> ObservableTransformer<T, T> withLoading(final boolean loading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The order of operators matters here. The first subscribeOn, nearest the source,
                // decides where the request itself runs, so it runs on IO. The later
                // subscribeOn(mainThread) makes doOnSubscribe run on the main thread, where a
                // dialog can be shown.
                return upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (loading) {
                                    loadingDialog = LoadingDialogs.show(context);
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // doFinally runs after completion, error or disposal, so the
                                // dialog is dismissed in every outcome.
                                if (loading) {
                                    LoadingDialogs.dismiss(loadingDialog);
                                }
                            }
                        });
            }
        };
    }

}
