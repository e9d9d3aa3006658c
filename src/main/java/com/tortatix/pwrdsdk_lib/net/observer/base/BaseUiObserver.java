package com.tortatix.pwrdsdk_lib.net.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.observer.DataObserver;

/**
 * Response observer of the SDK screens: code 0 hands the data to onSuccess, any other code
 * goes to onError with the server's message.
 */
public abstract class BaseUiObserver<T> extends DataObserver<T> {

    public BaseUiObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        if (result.getCode() == 0) {
            onSuccess(result.getData());
        } else {
            onError(result.getCode(), result.getMsg());
        }
    }
}
