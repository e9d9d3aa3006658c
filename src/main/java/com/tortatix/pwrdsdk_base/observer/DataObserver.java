/*
 * Observer for server responses wrapped in StandardBaseResult. The envelope's code decides between
 * onSuccess with the unwrapped data and the two-argument onError with the server's code and
 * message. Stream failures reach that same onError with code -1 and a message from
 * ApiException.handleException, so subclasses handle server and transport errors in one place.
 * Subscriptions are registered with ComponentTracker under getTag().
 */
package com.tortatix.pwrdsdk_base.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.tracker.ComponentTracker;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DataObserver<T> implements Observer<StandardBaseResult<T>> {

    public static final String TAG = "---DataObserver---";

    /**
     * Context supplied through the subclass constructor and kept for subclass use.
     */
    protected Context mContext;

    protected DataObserver(Context context) {
        this.mContext = context;
    }

    protected abstract String getTag();

    protected abstract void onSuccess(T result);

    protected abstract void onError(int code, String msg);

    /**
     * Code 0 hands the data to onSuccess, any other code goes to onError with the server's message.
     */
    @Override
    public void onNext(StandardBaseResult<T> result) {
        if (result.getCode() == 0) {
            onSuccess(result.getData());
        } else {
            onError(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ApiException exception = ApiException.handleException(throwable);
        // -1 marks a failure raised by the stream itself, as opposed to a code returned by the
        // server.
        onError(-1, exception.getMessage());
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        //将Disposable按tag交给组件跟踪管理
        ComponentTracker.getInstance().track(getTag(), disposable);
    }

    @Override
    public void onComplete() {

    }
}
