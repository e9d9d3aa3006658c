package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of config/get/kg: the remote log switch.
 */
public class KgBean {
    private int kgLog;

    public int getKgLog() { return kgLog; }
}
