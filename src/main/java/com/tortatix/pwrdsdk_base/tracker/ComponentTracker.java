/*
 * Process-wide registry from a component tag to a CompositeDisposable. Subscriptions are added
 * under the tag, and recordDestroy removes the tag and disposes all of them together. Every method
 * ignores a null tag.
 */
package com.tortatix.pwrdsdk_base.tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the subscriptions of each component (by tag) and disposes them when the component is
 * destroyed.
 */
public class ComponentTracker {

    private static final ComponentTracker INSTANCE = new ComponentTracker();

    private final Map<String, CompositeDisposable> mDisposables = new ConcurrentHashMap<>();

    private ComponentTracker() {
    }

    public static ComponentTracker getInstance() {
        return INSTANCE;
    }

    public void track(String tag) {
        if (tag != null && !mDisposables.containsKey(tag)) {
            mDisposables.put(tag, new CompositeDisposable());
        }
    }

    public void track(String tag, Disposable disposable) {
        if (tag == null) {
            return;
        }
        track(tag);
        // The preceding track(tag) creates the container when it is absent, so the first
        // disposable for a new tag needs no earlier track call.
        mDisposables.get(tag).add(disposable);
    }

    public void recordDestroy(String tag) {
        if (tag == null) {
            return;
        }
        // Removing before disposing lets a later track with the same tag start a fresh container
        // instead of adding to a disposed one.
        CompositeDisposable disposables = mDisposables.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
