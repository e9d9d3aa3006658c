/*
 * Base for observers of the game-drawn flows; it only passes the context on to DataObserver.
 */
package com.tortatix.pwrdsdk_lib.net.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.observer.DataObserver;

/**
 * Response observer of the game-drawn flows.
 */
public abstract class ActivityListResponseHandler<T> extends DataObserver<T> {

    public ActivityListResponseHandler(Context context) {
        super(context);
    }
}
