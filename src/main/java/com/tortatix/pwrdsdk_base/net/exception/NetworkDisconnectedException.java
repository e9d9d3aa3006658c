package com.tortatix.pwrdsdk_base.net.exception;

import java.io.IOException;

/**
 * Thrown by the logging interceptor when the device has no network.
 */
public class NetworkDisconnectedException extends IOException {
    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
