/*
 * Base for observers of SDK screens; it only passes the context on to DataObserver.
 */
package com.tortatix.pwrdsdk_lib.net.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.observer.DataObserver;

/**
 * Response observer of the SDK screens.
 */
public abstract class BaseUiObserver<T> extends DataObserver<T> {

    public BaseUiObserver(Context context) {
        super(context);
    }
}
