package com.zaltatec.sdk;

/**
 * Receives the download progress in percent, or an error code below 0.
 */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int code);
}
