package com.tortatix.dfga.sdk;

/**
 * Where the game runs, sent with each record.
 */
public enum AccessType {
    OVERSEA
}
