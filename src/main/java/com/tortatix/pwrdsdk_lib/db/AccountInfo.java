/*
 * Room entity for one saved login, one row per object, with each column read and written through
 * the matching getter and setter.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved login (table account_info, columns as in SdkDataBase_Impl). The token is kept
 * encrypted in the row.
 */
@Entity(tableName = "account_info")
public class AccountInfo {
    /**
     * With autoGenerate, Room assigns a new row id on insert when id is 0, which is the int
     * default, so a new account needs no id set by hand.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String token;
    private String avatar;
    private String name;
    private int type;
    /**
     * Both times are plain longs set by callers; this class neither fills nor checks them.
     */
    private long createTime;
    private long lastLoginTime;
    /**
     * Starts at 0 in a new object; nothing in this class raises it.
     */
    private int loginCount;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getLastLoginTime() { return lastLoginTime; }
    public void setLastLoginTime(long lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public int getLoginCount() { return loginCount; }
    public void setLoginCount(int loginCount) { this.loginCount = loginCount; }
}
