// Stand-in for the Naver Cafe SDK (Glink): init keeps the cafe settings; startHome shows the cafe
// home as a dialog over the given Activity, naming the cafe and the switches.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Glink {

    private static String clientId;
    private static int cafeId;
    private static boolean useVideoRecord = true;
    private static boolean useScreenshot = true;

    public static void init(Context context, String oauthClientId, String oauthClientSecret, int cafe) {
        clientId = oauthClientId;
        cafeId = cafe;
    }

    public static void setUseVideoRecord(Context context, boolean use) {
        useVideoRecord = use;
    }

    public static void setUseScreenshot(Context context, boolean use) {
        useScreenshot = use;
    }

    public static void startHome(Context context) {
        if (clientId == null || !(context instanceof Activity)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("Cafe " + cafeId)
                .setMessage("home\nvideoRecord=" + useVideoRecord + "\nscreenshot=" + useScreenshot)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
