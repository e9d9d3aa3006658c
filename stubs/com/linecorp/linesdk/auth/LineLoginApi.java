// Stand-in for the LINE SDK's LineLoginApi: the login intent opens LineAuthenticationActivity, whose result
// intent holds the login result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;

/**
 * Results come from LineAuthenticationActivity's extras, not the LINE app. Unlike in the LINE SDK,
 * the token has no expiry, the credential no scopes, and the ID token holds only the email.
 */
public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra("channel_id", channelId)
                .putStringArrayListExtra("scopes", params.scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("response_code") == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null, new LineApiError("no login result"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra("response_code"));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null, null, new LineApiError(intent.getStringExtra("error")));
        }
        String email = intent.getStringExtra("email");
        return new LineLoginResult(code,
                new LineProfile(intent.getStringExtra("user_id"), intent.getStringExtra("display_name"),
                        Uri.parse(intent.getStringExtra("picture_url"))),
                new LineCredential(new LineAccessToken(intent.getStringExtra("access_token"))),
                intent.getBooleanExtra("openid", false) ? new LineIdToken(email) : null,
                null);
    }
}
