// Stand-in for Twitter Kit's OAuthActivity (the sign-in screen). It signs in the account this device keeps for the
// consumer key (its id computed from the key and a device id kept in SharedPreferences), issues a new token and
// returns it as the result.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterCore;

import java.util.UUID;

public class OAuthActivity extends Activity {
    /** Switches for tests: the next sign-in is cancelled by the user, or fails. */
    public static boolean cancelNext;
    public static boolean failNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext || failNext) {
            setResult(RESULT_CANCELED, cancelNext ? null : new Intent().putExtra("error", "sign-in failed"));
            cancelNext = failNext = false;
            finish();
            return;
        }
        String key = getIntent().getStringExtra("consumer_key");
        SharedPreferences account = TwitterCore.account(this, key);
        String deviceId = account.getString("device_id", UUID.randomUUID().toString());
        String userId = Long.toString(UUID.nameUUIDFromBytes((key + ":" + deviceId).getBytes()).getMostSignificantBits() >>> 1);
        account.edit().putString("device_id", deviceId).putString("id", userId)
                .putString("token", userId + "-" + UUID.randomUUID())
                .putString("name", "tw_" + userId.substring(0, 8)).putString("email", "tw_" + userId.substring(0, 8) + "@twitter.example")
                .putString("avatar", "https://twitter.example/profile_images/" + userId + ".png").apply();
        setResult(RESULT_OK, new Intent().putExtra("screen_name", account.getString("name", null))
                .putExtra("token", account.getString("token", null)));
        finish();
    }
}
