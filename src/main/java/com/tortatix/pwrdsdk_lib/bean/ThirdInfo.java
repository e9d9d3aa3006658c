/*
 * Mutable holder for a third-party identity: type, id, auth token, user name, email, avatar and a
 * separate Google id, all strings. Each has a plain getter and setter with no checks, so a field
 * not set stays null.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * A third-party identity as the sign-in platform gave it, sent with third login, bind and check.
 */
public class ThirdInfo {
    private String thirdType;
    private String thirdId;
    private String thirdAuthToken;
    private String thirdUsername;
    private String thirdEmail;
    private String thirdAvatar;
    /**
     * googleId is a field apart from thirdId, so both can be set on one instance.
     */
    private String googleId;

    public String getThirdType() { return thirdType; }
    public void setThirdType(String thirdType) { this.thirdType = thirdType; }
    public String getThirdId() { return thirdId; }
    public void setThirdId(String thirdId) { this.thirdId = thirdId; }
    public String getThirdAuthToken() { return thirdAuthToken; }
    public void setThirdAuthToken(String thirdAuthToken) { this.thirdAuthToken = thirdAuthToken; }
    public String getThirdUsername() { return thirdUsername; }
    public void setThirdUsername(String thirdUsername) { this.thirdUsername = thirdUsername; }
    public String getThirdEmail() { return thirdEmail; }
    public void setThirdEmail(String thirdEmail) { this.thirdEmail = thirdEmail; }
    public String getThirdAvatar() { return thirdAvatar; }
    public void setThirdAvatar(String thirdAvatar) { this.thirdAvatar = thirdAvatar; }
    public String getGoogleId() { return googleId; }
    public void setGoogleId(String googleId) { this.googleId = googleId; }
}
