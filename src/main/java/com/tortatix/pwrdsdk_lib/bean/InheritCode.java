package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of user/inherit/code/create: the migration code of an account.
 */
public class InheritCode {
    private String uid;
    private String inheritCode;
    private long expireTime;

    public String getUid() { return uid; }
    public String getInheritCode() { return inheritCode; }
    public long getExpireTime() { return expireTime; }
}
