package com.tortatix.pwrdsdk_lib.utils.callback;

/**
 * Result of a local read.
 */
public interface ListCallback<T> {
    void onSuccess(T result);

    void onFail(Throwable error);
}
