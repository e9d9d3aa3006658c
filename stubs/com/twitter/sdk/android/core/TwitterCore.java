// Stand-in for Twitter Kit's TwitterCore: the config and the signed-in session. The account a sign-in gives is
// kept on the device in SharedPreferences "twitter.<consumer key>".
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    TwitterConfig config;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public Context getContext() {
        return config.context;
    }

    public String getConsumerKey() {
        return config.authConfig.getConsumerKey();
    }

    public static SharedPreferences account(Context context, String consumerKey) {
        return context.getSharedPreferences("twitter." + consumerKey, Context.MODE_PRIVATE);
    }
}
