// Stand-in for Naver login 4.x's OAuthLogin. The sign-in screen (ui.OAuthLoginActivity) keeps the signed-in account,
// its access token and the last error in SharedPreferences "naver.<client id>"; requestApi answers the profile
// API (v1/nid/me) from that account when the token is the one issued.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.nhn.android.naverlogin.ui.OAuthLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private String clientId;
    private OAuthLoginHandler handler;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The secret and client name are ignored here; the real library keeps them to ask Naver's
     * server for tokens.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public SharedPreferences account(Context context) {
        return context.getSharedPreferences("naver." + clientId, Context.MODE_PRIVATE);
    }

    public OAuthLoginState getState(Context context) {
        return clientId == null ? OAuthLoginState.NEED_INIT
                : getAccessToken(context) == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        this.handler = handler;
        activity.startActivity(new Intent(activity, OAuthLoginActivity.class).putExtra("client_id", clientId));
    }

    /** Called by the sign-in screen when it has finished. */
    public void finishLogin(boolean success) {
        handler.run(success);
    }

    public String getAccessToken(Context context) {
        return account(context).getString("token", null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.valueOf(account(context).getString("last_error", OAuthErrorCode.NONE.name()));
    }

    public String getLastErrorDesc(Context context) {
        return account(context).getString("last_error_desc", "");
    }

    public void logout(Context context) {
        account(context).edit().remove("token").apply();
    }

    /**
     * Answers from the locally kept account without any network call, while the real requestApi
     * sends an HTTP request to the Naver API and must be called off the main thread.
     */
    public String requestApi(Context context, String accessToken, String url) throws JSONException {
        SharedPreferences account = account(context);
        if (accessToken == null || !accessToken.equals(account.getString("token", null))) {
            return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
        }
        if (!url.endsWith("/v1/nid/me")) {
            return new JSONObject().put("resultcode", "404").put("message", "unknown api").toString();
        }
        JSONObject profile = new JSONObject().put("id", account.getString("id", null))
                .put("nickname", account.getString("name", null)).put("email", account.getString("email", null))
                .put("profile_image", account.getString("avatar", null));
        return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
    }
}
