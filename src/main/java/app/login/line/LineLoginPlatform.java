/*
 * Signs a user in through the LINE SDK and reports the outcome to the listener inherited from
 * LoginPlatform. isConfigValid checks that a channel id can be read, and initSdk builds an API
 * client once. doLogin launches LINE's login screen with request code 10001, and onActivityResult
 * turns the returned intent into a LoginInfo, a cancel or a failure. The client is kept only so
 * that release can log out of it.
 */
package app.login.line;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.util.Arrays;

public class LineLoginPlatform extends LoginPlatform {
    /**
     * Built lazily by initSdk and read only by release; it stays null until initSdk runs, so
     * release does nothing before then.
     */
    private LineApiClient apiClient = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The code must match the 10001 that doLogin passes to startActivityForResult; any other
        // code, say 10002, is reported as a failure rather than ignored. resultCode is never
        // consulted, because the outcome is read from the intent.
        if (requestCode != 10001) {
            LogUtil.error("----LineLoginPlatform----ERROR:Unsupported Request");
            listener.onLoginFail(new Exception("ERROR: Unsupported Request"));
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                LineProfile lineProfile = result.getLineProfile();
                // Success is reported only when both a profile and a credential came back; if
                // either is missing, the result is a failure with the same message.
                if (lineProfile != null && result.getLineCredential() != null) {
                    String userId = lineProfile.getUserId();
                    String lineToken = result.getLineCredential().getAccessToken().getTokenString();
                    String userName = lineProfile.getDisplayName();
                    // The ID token, which carries the email, can be absent, and then the email
                    // becomes an empty string; a null picture URL is likewise mapped to "", so
                    // LoginInfo never receives null for these two.
                    String email = result.getLineIdToken() == null ? "" : result.getLineIdToken().getEmail();
                    String picUrl = lineProfile.getPictureUrl() == null ? "" : lineProfile.getPictureUrl().toString();
                    // The access token is masked with asterisks in the debug log, while the other
                    // fields are printed as they are.
                    LogUtil.debug("----LineLoginPlatform----Line User Info: \n"
                            + "lineId: " + userId + "\n"
                            + "lineToken: ***" + "\n"
                            + "lineName: " + userName + "\n"
                            + "lineEmail: " + email + "\n"
                            + "lineAvatar: " + picUrl);
                    LoginInfo loginInfo = LoginInfo.create(userId, lineToken, userName, email, picUrl, "");
                    listener.onLoginSuccess(loginInfo);
                } else {
                    listener.onLoginFail(new Exception("LineProfile is null"));
                }
                break;
            case CANCEL:
                LogUtil.error("----LineLoginPlatform----LINE Login Canceled by user!!");
                listener.onLoginCancel();
                break;
            // Catches every response code other than SUCCESS and CANCEL and passes the SDK's error
            // data text on as the failure message.
            default:
                LogUtil.error("----LineLoginPlatform----Login FAILED!" + result.getErrorData().toString());
                listener.onLoginFail(new Exception(result.getErrorData().toString()));
                break;
        }
    }

    @Override
    protected boolean isConfigValid() {
        try {
            // The value itself is discarded; the key counts as configured when reading it throws
            // nothing.
            AppConfig.getConfigValue(context, "line_channel_id");
            return true;
        } catch (Exception e) {
            LogUtil.error("----LineLoginPlatform----line_channel_id is not config");
            return false;
        }
    }

    @Override
    protected void initSdk() {
        if (apiClient == null) {
            // The application context is used for the client, while doLogin passes the context as
            // it is to the login intent.
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context.getApplicationContext(), AppConfig.getConfigValue(context, "line_channel_id"));
            apiClient = apiClientBuilder.build();
        }
    }

    @Override
    protected void doLogin() {
        // Requests the profile, OpenID Connect and email scopes, which are what let the ID token
        // read in onActivityResult carry an address. context must be an Activity here or the cast
        // throws ClassCastException, and the result comes back through onActivityResult under code
        // 10001.
        Intent loginIntent = LineLoginApi.getLoginIntent(
                context,
                AppConfig.getConfigValue(context, "line_channel_id"),
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                        .build());
        ((Activity) context).startActivityForResult(loginIntent, 10001);
    }

    @Override
    public void release() {
        if (apiClient != null){
            apiClient.logout();
        }
    }
}
