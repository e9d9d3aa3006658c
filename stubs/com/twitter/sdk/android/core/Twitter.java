// Stand-in for Twitter Kit's Twitter: keeps the kit's config for TwitterCore and the login button.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().config = config;
    }
}
