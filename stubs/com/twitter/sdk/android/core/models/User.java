// Stand-in for Twitter Kit's User model.
package com.twitter.sdk.android.core.models;

/**
 * Only four fields; Twitter Kit's User also has the numeric id, name and many more.
 */
public class User {
    public final String idStr;
    public final String screenName;
    public final String email;
    public final String profileImageUrl;

    public User(String idStr, String screenName, String email, String profileImageUrl) {
        this.idStr = idStr;
        this.screenName = screenName;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
