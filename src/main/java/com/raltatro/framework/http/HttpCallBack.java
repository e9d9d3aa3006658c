/*
 * Single-method callback that hands a response string to its implementer.
 */
package com.raltatro.framework.http;

public interface HttpCallBack {
    void onFinish(String responseInfo);
}
