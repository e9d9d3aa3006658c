/*
 * Holds a single long interval, read through its getter and 0 when unset.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of user/event/log/roleLoginLogInterval.
 */
public class RoleLoginIntervalBean {
    private long roleLoginLogInterval;

    public long getRoleLoginLogInterval() { return roleLoginLogInterval; }
}
