/*
 * Holds a game role's ids, names, level, VIP and offline time as strings plus a params map. Fields
 * are set only through the nested Builder, whose setters write straight into a single RoleInfo and
 * return the builder for chaining.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.Map;

/**
 * The game role the SDK reports for; built by the game through Builder.
 */
public class RoleInfo {
    private String roleId;
    private String serverId;
    private String roleName;
    private String serverName;
    private String level;
    private String vip;
    private String offlineTime;
    private Map<String, String> params;

    public String getRoleId() { return roleId; }
    public String getServerId() { return serverId; }
    public String getRoleName() { return roleName; }
    public String getServerName() { return serverName; }
    public String getLevel() { return level; }
    public String getVip() { return vip; }
    public String getOfflineTime() { return offlineTime; }
    public Map<String, String> getParams() { return params; }

    public static class Builder {
        /**
         * One instance per builder: build returns this same object each time, not a copy, so
         * setters called after build still change the RoleInfo already handed out, and two build
         * calls give the same object.
         */
        private final RoleInfo roleInfo = new RoleInfo();

        /**
         * No setter checks its argument; null is stored as is.
         */
        public Builder setRoleId(String roleId) {
            roleInfo.roleId = roleId;
            return this;
        }

        public Builder setServerId(String serverId) {
            roleInfo.serverId = serverId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            roleInfo.roleName = roleName;
            return this;
        }

        public Builder setServerName(String serverName) {
            roleInfo.serverName = serverName;
            return this;
        }

        public Builder setLevel(String level) {
            roleInfo.level = level;
            return this;
        }

        public Builder setVip(String vip) {
            roleInfo.vip = vip;
            return this;
        }

        public RoleInfo build() {
            return roleInfo;
        }
    }
}
