/*
 * Observer for raw string responses. Items pass through onResult to onSuccess, errors become a
 * message via ApiException.handleException for onFailure, and each Disposable is registered with
 * ComponentTracker under getTag().
 */
package com.tortatix.pwrdsdk_base.observer;

import com.tortatix.pwrdsdk_base.tracker.ComponentTracker;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {

    protected abstract String getTag();

    @Override
    public void onError(Throwable e) {
        ApiException exception = ApiException.handleException(e);
        onFailure(exception.getMessage());
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(String result) {
        onResult(result);
    }

    @Override
    public void onSubscribe(Disposable d) {
       ComponentTracker.getInstance().track(getTag(),d);
    }

    /**
     * Public step between onNext and onSuccess; a subclass can override it to inspect or reshape
     * the raw string before calling onSuccess, or instead of calling it.
     */
    public void onResult(String result) {
            onSuccess(result);
    }

    protected abstract void onSuccess(String data);

    protected abstract void onFailure(String errorMsg);

}
