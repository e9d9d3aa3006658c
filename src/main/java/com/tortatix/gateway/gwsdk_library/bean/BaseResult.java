package com.tortatix.gateway.gwsdk_library.bean;

/**
 * The gateway's response body: code 0 or 1 is success, result carries the answer.
 */
public class BaseResult<T> {

    private int code;
    private T result;
    private String message;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
