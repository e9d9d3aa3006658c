package com.tortatix.activity.callback;

/**
 * Handed to ActivitySDK.OnJsActionListener with each page action; onResult sends the answer back
 * to the page.
 */
public interface ResultCallBack {
    void onResult(String result);
}
