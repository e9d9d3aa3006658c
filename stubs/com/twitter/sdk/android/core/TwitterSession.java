// Stand-in for Twitter Kit's TwitterSession.
package com.twitter.sdk.android.core;

/**
 * Twitter Kit's session is also built with and keeps a user id; this one has only the token and
 * the name.
 */
public class TwitterSession {
    private final String userName;
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken, String userName) {
        this.authToken = authToken;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
