// Stand-in for Naver login's sign-in screen. It signs in the account this device keeps for the client id (its id
// computed from the client id and a device id kept in SharedPreferences), issues a new access token and reports
// the outcome to the OAuthLoginHandler.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.util.UUID;

public class OAuthLoginActivity extends Activity {
    /** Switches for tests: the next sign-in is cancelled by the user, or denied. */
    public static boolean cancelNext;
    public static boolean failNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra("client_id");
        SharedPreferences account = OAuthLogin.getInstance().account(this);
        boolean success = !cancelNext && !failNext;
        if (success) {
            String deviceId = account.getString("device_id", UUID.randomUUID().toString());
            String id = UUID.nameUUIDFromBytes((clientId + ":" + deviceId).getBytes()).toString();
            account.edit().putString("device_id", deviceId).putString("id", id).putString("token", "AAAA" + UUID.randomUUID())
                    .putString("name", "naver_" + id.substring(0, 8)).putString("email", id.substring(0, 8) + "@naver.example")
                    .putString("avatar", "https://naver.example/profile/" + id + ".png")
                    .putString("last_error", OAuthErrorCode.NONE.name()).putString("last_error_desc", "").apply();
        } else {
            account.edit().putString("last_error", (cancelNext ? OAuthErrorCode.CLIENT_USER_CANCEL : OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED).name())
                    .putString("last_error_desc", cancelNext ? "user cancel" : "access denied").apply();
            cancelNext = failNext = false;
        }
        finish();
        OAuthLogin.getInstance().finishLogin(success);
    }
}
