/*
 * Adapts a BaseResult stream to two callbacks that subclasses implement. handleResult maps the
 * server code either to onSuccess with the payload or to onFailure with a message, and transport
 * errors from onError also go to onFailure.
 */
package com.tortatix.gateway.gwsdk_library.network;

import com.tortatix.gateway.gwsdk_library.bean.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<BaseResult<T>> {
    public abstract void onSuccess(T t);
    public abstract void onFailure(String message);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResult<T> result) {
        handleResult(result);
    }

    @Override
    public void onError(Throwable e) {
        // Throwable.getMessage can return null, so onFailure may receive null.
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    // codes 0 and 1 are successful; -1 marks a network failure
    public void handleResult(BaseResult<T> result) {
        switch (result.getCode()) {
            case 0:
            case 1:
                onSuccess(result.getResult());
                break;
            default:
                // For example, code 5 yields the server's own message, while code -1 yields the
                // fixed text "network error" in place of it.
                onFailure(result.getCode() == -1 ? "network error" : result.getMessage());
        }
    }

}
