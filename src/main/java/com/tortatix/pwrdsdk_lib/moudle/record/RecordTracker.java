/*
 * Turns the game's role and resource calls into named report events. Each method builds a string
 * map with role() or game() and passes it to RecordReporter under a fixed event name. Role events
 * share the keys uid, serverid, roleid and rolename and add their own fields, while resource
 * events share flag, errorCode, errorMsg and extra. roleLogin also stores the role in SdkManager
 * for its role getters and leaves the reporting to RoleLoginRecorder.
 */
package com.tortatix.pwrdsdk_lib.moudle.record;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.record.RoleLoginRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's role and resource events, sent to the log endpoint.
 */
public class RecordTracker {

    /**
     * Reports the new role twice under Create_role: once as a full event map and once as an ad
     * role event that carries only ids and level.
     */
    public static void roleCreate(Context context, String uid, String serviceId, String serviceName, String roleId,
                                  String roleName, String roleLevel, String roleVip) {
        Map<String, String> params = role(uid, serviceId, roleId, roleName);
        params.put("servername", serviceName);
        params.put("level", roleLevel);
        params.put("vip", roleVip);
        RecordReporter.reportEventWithMap(context, "Create_role", params);
        RecordReporter.reportAdRoleEvent(uid, roleId, serviceId, "Create_role", roleLevel);
    }

    /**
     * Keeps the role for the automatic role login records, then reports the login.
     */
    public static void roleLogin(Context context, String uid, String serviceId, String serviceName, String roleId,
                                 String roleName, String roleLevel, String roleVip, boolean auto) {
        // Stored before recording so SdkManager's role getters already return this role; a later
        // roleLogin replaces it.
        SdkManager.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serviceId)
                .setRoleName(roleName).setServerName(serviceName).setLevel(roleLevel).setVip(roleVip).build());
        RoleLoginRecorder.record(context, uid, roleId, serviceId, roleName, serviceName, roleLevel, roleVip, auto);
    }

    /**
     * Carries the caller's extra text but, unlike roleCreate, no vip field.
     */
    public static void roleLoginError(Context context, String uid, String serviceId, String serviceName, String roleId,
                                      String roleName, String roleLevel, String extra) {
        Map<String, String> params = role(uid, serviceId, roleId, roleName);
        params.put("servername", serviceName);
        params.put("level", roleLevel);
        params.put("extra", extra);
        RecordReporter.reportEventWithMap(context, "roleLoginErrorSDK", params);
    }

    /**
     * Only reports; the role held in SdkManager is not cleared, so its role getters still return
     * it afterwards.
     */
    public static void roleLogout(Context context, String uid, String serviceId, String serviceName, String roleId,
                                  String roleName) {
        Map<String, String> params = role(uid, serviceId, roleId, roleName);
        params.put("servername", serviceName);
        RecordReporter.reportEventWithMap(context, "roleLogoutSDK", params);
    }

    /**
     * Reports the new level only; the role stored by roleLogin keeps its old level.
     */
    public static void roleUpdate(Context context, String uid, String serviceId, String roleId, String roleName,
                                  String roleLevel) {
        Map<String, String> params = role(uid, serviceId, roleId, roleName);
        params.put("level", roleLevel);
        RecordReporter.reportEventWithMap(context, "roleUpdateSDK", params);
    }

    public static void gameAssetUpdate(Context context, String flag, String errorCode, String errorMsg, String extra) {
        RecordReporter.reportEventWithMap(context, "gameAssetUpdate", game(flag, errorCode, errorMsg, extra));
    }

    public static void gameResRequest(Context context, String flag, String errorCode, String errorMsg, String extra) {
        RecordReporter.reportEventWithMap(context, "gameResRequest", game(flag, errorCode, errorMsg, extra));
    }

    public static void gameServerList(Context context, String flag, String errorCode, String errorMsg, String extra) {
        RecordReporter.reportEventWithMap(context, "gameServerList", game(flag, errorCode, errorMsg, extra));
    }

    /**
     * Takes no message or extra and sends both as empty strings, so this event still has the same
     * four keys as the other resource events.
     */
    public static void gameResDecode(Context context, String flag, String errorCode) {
        RecordReporter.reportEventWithMap(context, "gameResDecode", game(flag, errorCode, "", ""));
    }

    /**
     * The game's own event, with the user's uid added.
     */
    public static void trackEvent(Context context, String eventName, Map<String, String> params) {
        // A copy is passed, so fields the reporter adds never reach the caller's map and later
        // changes by the caller never reach the report; null is passed as null.
        RecordReporter.reportEventWithUserInfo(context, eventName, params == null ? null : new HashMap<>(params));
    }

    /**
     * Keys are all lowercase; a null argument is stored as a null value, which HashMap accepts.
     */
    private static Map<String, String> role(String uid, String serverId, String roleId, String roleName) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        return params;
    }

    /**
     * Unlike role(), two keys are camel case, errorCode and errorMsg, and the receiving side must
     * match that.
     */
    private static Map<String, String> game(String flag, String errorCode, String errorMsg, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("extra", extra);
        return params;
    }
}
