/*
 * Holds a role's id, level, server id, VIP, offline time and extra info, all strings that start
 * null; it has setters and no getters, so the shown code never reads these fields back.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * The role data handed to the web activity pages.
 */
public class GameInfo {
    private String roleId;
    private String level;
    private String serverId;
    private String vip;
    /**
     * offlineTime is a string like the rest, not a number.
     */
    private String offlineTime;
    private String extraJSONInfo;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setLevel(String level) { this.level = level; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setVip(String vip) { this.vip = vip; }
    public void setOfflineTime(String offlineTime) { this.offlineTime = offlineTime; }
    public void setExtraJSONInfo(String extraJSONInfo) { this.extraJSONInfo = extraJSONInfo; }
}
