package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.util.CryptoUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;

import java.util.UUID;

/**
 * Device ids, the app version, and the reversible encryption of values kept on the device.
 */
public class DeviceIdUtil {

    /**
     * The device id the server knows this device by: from the Android id, else from the udid.
     */
    public static String getNdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return CryptoUtil.md5(TextUtils.isEmpty(androidId) ? getUdid(context) : androidId);
    }

    public static String getDeviceId(Context context) {
        return getNdid(context);
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public static String getUdid(Context context) {
        String udid = PreferenceUtil.getString("preference_param_udid");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            PreferenceUtil.putString("preference_param_udid", udid);
        }
        return udid;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String encrypt(String value) {
        return CryptoUtil.aesEncryptSafe(value, key());
    }

    public static String decrypt(String value) {
        return CryptoUtil.aesDecryptSafe(value, key());
    }

    private static String key() {
        return CryptoUtil.md5(App.getContext().getPackageName()).substring(0, 16);
    }
}
