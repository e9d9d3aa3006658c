package com.tortatix.gateway.gwsdk_library.common;

/**
 * The gateway host to use when no URL is given.
 */
public enum RegionType {
    GLOBAL,
    TW
}
