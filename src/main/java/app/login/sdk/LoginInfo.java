/*
 * Carries six strings set only inside create(); there are no setters. An instance made with the
 * implicit public constructor has every field null.
 */
package app.login.sdk;

/**
 * The identity a third-party platform signed in, handed to ThirdLoginCallback.onLoginSuccess.
 */
public class LoginInfo {
    private String id;
    private String token;
    private String username;
    private String email;
    private String avatar;
    private String googleId;

    /**
     * Each argument is stored exactly as passed, nulls and empty strings included; nothing is
     * checked or trimmed.
     */
    public static LoginInfo create(String id, String token, String username, String email, String avatar, String googleId) {
        LoginInfo info = new LoginInfo();
        info.id = id;
        info.token = token;
        info.username = username;
        info.email = email;
        info.avatar = avatar;
        info.googleId = googleId;
        return info;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGoogleId() {
        return googleId;
    }
}
