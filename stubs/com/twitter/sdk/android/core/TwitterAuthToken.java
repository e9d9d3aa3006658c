// Stand-in for Twitter Kit's TwitterAuthToken (the OAuth 1 token).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
