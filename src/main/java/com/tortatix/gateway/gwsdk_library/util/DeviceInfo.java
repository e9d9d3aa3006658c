/*
 * from takes a snapshot of three ids from the SdkConfig singleton plus OS, build, package and
 * locale data into a plain object, and Gson writes it field by field. If it runs before
 * GWSdkPlatform.init, the three SdkConfig ids are still null.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.tortatix.gateway.gwsdk_library.SdkConfig;

import java.util.Locale;

/**
 * The device and app data sent with every gateway request, as JSON.
 */
public class DeviceInfo {

    private String deviceId;
    private String adId;
    private String afId;
    private String os;
    private String osVersion;
    private String brand;
    private String model;
    private String packageName;
    private String appVersion;
    private String language;

    public static DeviceInfo from(Context context) {
        DeviceInfo info = new DeviceInfo();
        SdkConfig config = SdkConfig.getInstance();
        info.deviceId = config.getDeviceId();
        info.adId = config.getAdId();
        info.afId = config.getAfId();
        info.os = "android";
        info.osVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.packageName = context.getPackageName();
        try {
            // versionName is read for the app's own package, which getPackageName has just given.
            info.appVersion = context.getPackageManager().getPackageInfo(info.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the field is "" rather than null. Gson leaves null fields out
            // by default, so this way the appVersion key still appears in the JSON.
            info.appVersion = "";
        }
        // Locale.toString joins language and country with an underscore, for example "en_US".
        info.language = Locale.getDefault().toString();
        return info;
    }

    public String toJson() {
        // Field names become the JSON keys. A null field, for example an id read before init, is
        // left out of the JSON.
        return new Gson().toJson(this);
    }
}
