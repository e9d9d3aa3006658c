// Stand-in for the Lebian resource-update service com.zaltatec.sdk.main.BGService, which the real
// host app gets from the Lebian SDK. It answers LebianSdk's requests with the broadcasts LebianSdk
// listens for, computed from the request, the host's version and the package in lebian.properties.
package com.zaltatec.sdk.main;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.preferences.PreferencesHelper;

import java.io.InputStream;
import java.util.Properties;

public class BGService extends Service {

    private static final String FILE = BwbxUtilHelper.DOWNLOAD_FILE;
    private static final int STEPS = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("extra.lbsdk.hostintent", false)) {
            Properties resPackage = loadPackage();
            long total = Long.parseLong(resPackage.getProperty("fullResSize"));
            PreferencesHelper.putLong(this, FILE, BwbxUtilHelper.KEY_TOTAL_SIZE, total);
            if ("com.zaltatec.open.action.gameverchk".equals(intent.getAction())) {
                int latest = Integer.parseInt(resPackage.getProperty("latestVersionCode"));
                // 1: a newer version than the host's exists, 0: the host is up to date
                send(new Intent("com.zaltatec.open.action.updateInfo").putExtra("result", hostVersionCode() < latest ? 1 : 0));
            } else if (BwbxUtilHelper.ACTION_DOWNLOAD.equals(intent.getAction()) && !intent.getBooleanExtra("cancel", false)) {
                download(total);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Fetches the package in STEPS parts, reporting the progress after each; result 0 when done,
     * -4 while the host has closed downloading.
     */
    private void download(long total) {
        if (PreferencesHelper.getBoolean(this, FILE, BwbxUtilHelper.KEY_DOWNLOAD_CLOSED, false)) {
            send(new Intent("com.zaltatec.open.action.downloadResInfo").putExtra("result", -4));
            return;
        }
        long current = PreferencesHelper.getLong(this, FILE, BwbxUtilHelper.KEY_CURRENT_SIZE, 0L);
        while (current < total) {
            current = Math.min(total, current + total / STEPS + 1);
            PreferencesHelper.putLong(this, FILE, BwbxUtilHelper.KEY_CURRENT_SIZE, current);
            send(new Intent("com.zaltatec.open.action.downloadProportionInfo").putExtra("proportion", (int) (current * 100 / total)));
        }
        PreferencesHelper.putBoolean(this, FILE, BwbxUtilHelper.KEY_FINISHED, true);
        send(new Intent("com.zaltatec.open.action.downloadResInfo").putExtra("result", 0));
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private long hostVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static Properties loadPackage() {
        Properties properties = new Properties();
        try (InputStream in = BGService.class.getResourceAsStream("lebian.properties")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("lebian.properties missing", e);
        }
        return properties;
    }
}
