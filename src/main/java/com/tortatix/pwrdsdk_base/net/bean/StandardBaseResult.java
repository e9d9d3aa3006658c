package com.tortatix.pwrdsdk_base.net.bean;

/**
 * The SDK server's response envelope: {code, msg, data}.
 */
public class StandardBaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
