package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the SDK holds it and hands it to the game. type is the login type as
 * text ("0" guest); getUserInfo gives the game a clone with readable type names.
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String type;
    private String name;
    private String avatar;
    private String thirdType;
    private List<ThirdUser> thirdUsers;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getThirdType() { return thirdType; }
    public void setThirdType(String thirdType) { this.thirdType = thirdType; }
    public List<ThirdUser> getThirdUsers() { return thirdUsers; }
    public void setThirdUsers(List<ThirdUser> thirdUsers) { this.thirdUsers = thirdUsers; }

    /**
     * The third users are copied too, so renaming their types in the clone leaves this one as it is.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        UserInfo userInfo = (UserInfo) super.clone();
        if (thirdUsers != null) {
            userInfo.thirdUsers = new ArrayList<>();
            for (ThirdUser thirdUser : thirdUsers) {
                userInfo.thirdUsers.add((ThirdUser) thirdUser.clone());
            }
        }
        return userInfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * A third identity bound to the account.
     */
    public static class ThirdUser implements Cloneable, Serializable {
        private String thirdType;

        public String getThirdType() { return thirdType; }
        public void setThirdType(String thirdType) { this.thirdType = thirdType; }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
