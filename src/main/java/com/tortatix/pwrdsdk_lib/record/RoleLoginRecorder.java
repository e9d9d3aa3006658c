/*
 * Builds one roleLoginSDK event from a role's details and hands it as a string map to
 * RecordReporter.reportEventWithMap.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a role login, made by the game or by the periodic alarm (auto).
 */
public class RoleLoginRecorder {
    public static void record(Context context, String uid, String roleId, String serverId, String roleName,
                              String serverName, String roleLevel, String vipLevel, boolean auto) {
        // Keys are the names the event carries; for example roleLevel goes out as "level" and
        // vipLevel as "vip". A null value is stored as it is, since HashMap accepts nulls.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("rolename", roleName);
        params.put("servername", serverName);
        params.put("level", roleLevel);
        params.put("vip", vipLevel);
        // auto true is sent as "1" and false as "0".
        params.put("auto", auto ? "1" : "0");
        RecordReporter.reportEventWithMap(context, "roleLoginSDK", params);
    }
}
