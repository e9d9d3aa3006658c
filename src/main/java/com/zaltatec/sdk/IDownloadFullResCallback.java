package com.zaltatec.sdk;

/**
 * Receives the result of a downloadFullRes.
 */
public interface IDownloadFullResCallback {
    void onDownloadResult(int code);
}
