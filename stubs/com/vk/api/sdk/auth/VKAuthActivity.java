// Stand-in for the VK SDK 2.x's sign-in screen. It signs in the account this device keeps for the app id (its id
// computed from the app id and a device id kept in SharedPreferences), issues a new access token and returns it.
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.vk.api.sdk.VK;

import java.util.UUID;

public class VKAuthActivity extends Activity {
    /** Switches for tests: the next sign-in is cancelled by the user, or gives a token the API refuses. */
    public static boolean cancelNext;
    public static boolean failNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String appId = getIntent().getStringExtra("app_id");
        SharedPreferences account = VK.account(this);
        String deviceId = account.getString("device_id", UUID.randomUUID().toString());
        int userId = (int) (UUID.nameUUIDFromBytes((appId + ":" + deviceId).getBytes()).getMostSignificantBits() >>> 33);
        String token = UUID.randomUUID().toString();
        account.edit().putString("device_id", deviceId).putInt("id", userId).putString("first_name", "Vk")
                .putString("last_name", "User" + userId).putString("email", "id" + userId + "@vk.example")
                .putString("avatar", "https://vk.example/photo/" + userId + "_200.jpg")
                .putString("token", failNext ? null : token).apply();
        failNext = false;
        Intent result = new Intent().putExtra("user_id", userId).putExtra("access_token", token);
        if (getIntent().getStringArrayListExtra("scopes").contains(VKScope.EMAIL.name())) {
            result.putExtra("email", account.getString("email", null));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
