package com.zaltatec.sdk;

/**
 * Receives the result of a queryUpdate.
 */
public interface IQueryUpdateCallback {
    void onUpdateResult(int code);
}
