/*
 * Signs a user in through the Twitter SDK by driving a TwitterLoginButton that is never shown.
 * initSdk initialises Twitter with the configured key and secret and creates the button with its
 * callback; doLogin clicks it, and onActivityResult forwards activity results to it so that the
 * SDK can finish the flow. On a successful authorisation the callback makes a second, asynchronous
 * verifyCredentials call to fetch the user record, and only that reply produces the LoginInfo
 * handed to the listener. A failure at either stage goes straight to listener.onLoginFail.
 */
package app.login.twitter;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;

import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;

public class TwitterLoginPlatform extends LoginPlatform {
    private TwitterLoginButton loginButton; // this is only for trigger login actively


    @Override
    protected void doLogin() {
        // loginButton is assigned only in initSdk, so this call needs initSdk to have run first,
        // or loginButton is still null.
        loginButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initSdk has created the button are dropped; no request code
        // is filtered here, so every result is handed to the button.
        if (loginButton != null) {
            loginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isConfigValid() {
        try {
            // Both keys must be readable, and the values are discarded; the first read that throws
            // makes the whole check fail.
            AppConfig.getConfigValue(context, "twitter_key");
            AppConfig.getConfigValue(context, "twitter_secret");
            return true;
        } catch (Exception e) {
            LogUtil.error("-----TwitterPlatform-----twitter_key or twitter_secret is not config");
            return false;
        }
    }

    @Override
    protected void initSdk() {
        TwitterConfig twitterConfig = new TwitterConfig.Builder(context)
                .twitterAuthConfig(new TwitterAuthConfig(
                        AppConfig.getConfigValue(context, "twitter_key"),
                        AppConfig.getConfigValue(context, "twitter_secret")))
                .build();
        // Runs on every initSdk call, while the button below is created only once and keeps its
        // first callback.
        Twitter.initialize(twitterConfig);

        if (loginButton == null) {
            loginButton = new TwitterLoginButton(context);
            loginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    LogUtil.debug("-----TwitterPlatform-----" + result.data.getUserName());
                    // The session is read from the session manager; result.data is used only for
                    // the logged user name.
                    TwitterSession session = TwitterCore.getInstance().getSessionManager()
                            .getActiveSession();

                    // Kept final so the inner callback can still read the token after the
                    // asynchronous request returns.
                    final TwitterAuthToken authToken = session.getAuthToken();
                    TwitterApiClient api = new TwitterApiClient(session);
                    // The arguments are include-entities false, skip-status false and
                    // include-email true, so the returned User can carry an email address.
                    api.getAccountService()
                            .verifyCredentials(false, false, true)
                            .enqueue(new Callback<User>() {
                                @Override
                                public void failure(TwitterException exception) {
                                    listener.onLoginFail(exception);
                                }

                                @Override
                                public void success(Result<User> result) {
                                    User userResult = result.data;
                                    String userId = userResult.idStr;
                                    String twitterToken = authToken.token;
                                    String userName = userResult.screenName;
                                    String email = userResult.email;
                                    String picUrl = userResult.profileImageUrl;
                                    // Strips the size suffix from the image name, so
                                    // ".../photo_normal.jpg" becomes ".../photo.jpg"; a URL
                                    // without "_normal" is left unchanged.
                                    picUrl = picUrl.replace("_normal","");
                                    // The token passed on is the session's OAuth token string, and
                                    // a missing email becomes "".
                                    LoginInfo loginInfo = LoginInfo.create(userId, twitterToken, userName, email == null ? "" : email, picUrl, "");
                                    listener.onLoginSuccess(loginInfo);
                                }
                            });
                }

                @Override
                public void failure(TwitterException exception) {
                    // Logged at debug level, and the SDK's exception is passed on unchanged.
                    LogUtil.debug("-----TwitterPlatform-----", exception);
                    listener.onLoginFail(exception);
                }
            });
        }
    }

    /**
     * Nothing is torn down, so the button and the Twitter initialisation stay in place for a later
     * login.
     */
    @Override
    public void release() {
    }


}
