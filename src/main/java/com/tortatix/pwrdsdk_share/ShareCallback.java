/*
 * Reports how a share ended: success, failure or cancel.
 */
package com.tortatix.pwrdsdk_share;

public interface ShareCallback {
    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
