/*
 * Pairs an integer code with an arbitrary payload so RxBus can route events by code as well as by
 * payload type.
 */
package com.tortatix.pwrdsdk_base.rxbus;

public class BusEvent {
    public int code;
    public Object payload;

    public BusEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
