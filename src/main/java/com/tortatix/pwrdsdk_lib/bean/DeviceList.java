package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Data of device/list: the devices the account logged in on.
 */
public class DeviceList {
    private List<Device> devices;

    public List<Device> getDevices() { return devices; }

    public static class Device {
        private String ndid;
        private String model;
        private long lastLoginTime;

        public String getNdid() { return ndid; }
        public String getModel() { return model; }
        public long getLastLoginTime() { return lastLoginTime; }
    }
}
