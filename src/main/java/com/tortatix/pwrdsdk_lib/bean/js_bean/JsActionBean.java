package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * An action a web page sends: {"action":..,"params":{..}}.
 */
public class JsActionBean<T> {
    private T params;

    public T getParams() { return params; }
}
