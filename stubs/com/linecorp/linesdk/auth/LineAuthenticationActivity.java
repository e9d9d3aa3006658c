// Stand-in for the LINE app's sign-in screen that the LINE SDK's login intent opens. It signs in the account this
// device keeps for the channel (its id computed from the channel id and a device id kept in SharedPreferences),
// issues a new access token and returns both as the result.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

import java.util.ArrayList;
import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    /** Switches for tests: the next sign-in is cancelled by the user, or fails. */
    public static boolean cancelNext;
    public static boolean failNext;

    public static SharedPreferences account(Context context, String channelId) {
        return context.getSharedPreferences("linesdk." + channelId, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (cancelNext || failNext) {
            result.putExtra("response_code", (cancelNext ? LineApiResponseCode.CANCEL : LineApiResponseCode.INTERNAL_ERROR).name())
                    .putExtra("error", cancelNext ? "user cancel" : "sign-in failed");
            cancelNext = failNext = false;
            setResult(RESULT_CANCELED, result);
            finish();
            return;
        }
        String channelId = getIntent().getStringExtra("channel_id");
        ArrayList<String> scopes = getIntent().getStringArrayListExtra("scopes");
        SharedPreferences account = account(this, channelId);
        String deviceId = account.getString("device_id", UUID.randomUUID().toString());
        String userId = "U" + UUID.nameUUIDFromBytes((channelId + ":" + deviceId).getBytes()).toString().replace("-", "");
        account.edit().putString("device_id", deviceId).putString("id", userId)
                .putString("token", UUID.randomUUID().toString()).putString("name", "LINE " + userId.substring(1, 9))
                .putString("email", scopes.contains("email") ? userId.substring(1, 9) + "@line.example" : "")
                .putString("avatar", "https://line.example/profile/" + userId).apply();
        result.putExtra("response_code", LineApiResponseCode.SUCCESS.name())
                .putExtra("user_id", userId)
                .putExtra("display_name", account.getString("name", null))
                .putExtra("picture_url", account.getString("avatar", null))
                .putExtra("access_token", account.getString("token", null))
                .putExtra("openid", scopes.contains("openid"))
                .putExtra("email", account.getString("email", null));
        setResult(RESULT_OK, result);
        finish();
    }
}
