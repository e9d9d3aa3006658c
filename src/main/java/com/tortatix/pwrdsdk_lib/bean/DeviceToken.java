/*
 * Plain mutable holder for one saved login: uid, token, last login time, login count, user name,
 * avatar, and type and third type kept as strings. Every field has an unchecked getter and setter,
 * so strings stay null and numbers stay 0 until set.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * A saved login on this device, as handed to the game.
 */
public class DeviceToken {
    private String uid;
    private String token;
    private long lastLoginTime;
    /**
     * Starts at 0 and changes only through setLoginCount; nothing here increments it.
     */
    private int loginCount;
    private String username;
    private String avatar;
    /**
     * type and thirdType are strings here, not int codes.
     */
    private String type;
    private String thirdType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getLastLoginTime() { return lastLoginTime; }
    public void setLastLoginTime(long lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public int getLoginCount() { return loginCount; }
    public void setLoginCount(int loginCount) { this.loginCount = loginCount; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getThirdType() { return thirdType; }
    public void setThirdType(String thirdType) { this.thirdType = thirdType; }
}
