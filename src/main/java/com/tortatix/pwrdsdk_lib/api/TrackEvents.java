/*
 * Game-facing tracking calls. Each one first passes a CheckUtil feature check named for its event,
 * then forwards to RecordTracker. Role events need a logged-in user, whose uid they supply;
 * without one they log an error and drop the event. Asset, resource-request and server-list events
 * pass an empty string between errorCode and extra. trackAdEvent is gated on SDK initialization
 * instead and forwards to RecordReporter.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.init.AIHelpAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordTracker;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;

import java.util.HashMap;
import java.util.Map;

public class TrackEvents {
  /**
   * The current user's uid is put ahead of the server and role fields before forwarding.
   */
  public static void trackRoleCreate(Context context, String serviceId, String serviceName,
                                     String roleId, String roleName, String roleLevel,
                                     String roleVip) {
    if (!CheckUtil.checkFeature(context, "trackEventRoleCreate")) return;
    if (currentUser() == null) {
      LogUtil.error("---RecordPlatform---must call after login");
    } else {
      RecordTracker.roleCreate(context, currentUser().getUid(), serviceId, serviceName, roleId,
          roleName, roleLevel, roleVip);
    }
  }

  /**
   * Besides recording, this starts AIHelp with the uid and an empty string. The context is cast to
   * Activity, so a non-Activity Context throws ClassCastException.
   */
  public static void trackRoleLogin(Context context, String serviceId, String serviceName,
                                    String roleId, String roleName, String roleLevel,
                                    String roleVip) {
    if (!CheckUtil.checkFeature(context, "trackEventRoleLogin")) return;
    if (currentUser() == null) {
      LogUtil.error("---RecordPlatform---must call after login");
    } else {
      AIHelpAssistPlatform.startAIHelp((Activity) context,
          currentUser().getUid(), "");

      // The final false is a fixed argument here; callers cannot change it.
      RecordTracker.roleLogin(context, currentUser().getUid(), serviceId, serviceName, roleId,
          roleName, roleLevel, roleVip, false);
    }
  }

  /**
   * extra takes the slot where the other role events pass roleVip.
   */
  public static void trackRoleLoginError(Context context, String serviceId, String serviceName,
                                         String roleId, String roleName, String roleLevel,
                                         String extra) {
    if (!CheckUtil.checkFeature(context, "trackEventRoleLoginError")) return;
    if (currentUser() == null) {
      LogUtil.error("---RecordPlatform---must call after login");
    } else {
      RecordTracker.roleLoginError(context, currentUser().getUid(), serviceId, serviceName, roleId,
          roleName, roleLevel, extra);
    }
  }

  /**
   * Sends only server and role identity with the uid, with no level or VIP.
   */
  public static void trackRoleLogout(Context context, String serviceId, String serviceName,
                                     String roleId, String roleName) {
    if (!CheckUtil.checkFeature(context, "trackEventRoleLogout")) return;
    if (currentUser() == null) {
      LogUtil.error("---RecordPlatform---must call after login");
    } else {
      RecordTracker.roleLogout(context, currentUser().getUid(), serviceId, serviceName, roleId,
          roleName);
    }
  }

  public static void trackGameAssetUpdate(Context context, String flag, String errorCode, String
      extra) {
    if (!CheckUtil.checkFeature(context, "tortatixGameUpdateAssetEvent")) return;
    // The empty string fills the parameter between errorCode and extra.
    RecordTracker.gameAssetUpdate(context, flag, errorCode, "", extra);
  }

  public static void trackRoleUpdate(Context context, String serviceId, String roleId, String
      roleName, String roleLevel) {
    if (!CheckUtil.checkFeature(context, "trackEventRoleUpdate")) return;
    if (currentUser() == null) {
      LogUtil.error("---RecordPlatform---must call after login");
    } else {
      RecordTracker.roleUpdate(context, currentUser().getUid(), serviceId, roleId, roleName,
          roleLevel);
    }
  }

  /**
   * There is no feature check here; the only gate is initialization. Before init, the event is
   * logged as an error and dropped.
   */
  public static void trackAdEvent(String event, HashMap<String, Object> params) {
    if (!SdkManager.getInstance().isInitialized()) {
      LogUtil.error("---RecordPlatform---trackEventAD must call after init callback");
    } else {
      RecordReporter.forwardRecord(event, params);
    }
  }

  public static void trackGameResRequest(Context context, String flag, String errorCode, String
      extra) {
    if (!CheckUtil.checkFeature(context, "tortatixGameResReqEvent")) return;
    RecordTracker.gameResRequest(context, flag, errorCode, "", extra);
  }

  /**
   * The event name and params are forwarded unchanged once the feature check passes.
   */
  public static void trackEvent(Context context, String eventName, Map<String, String> params) {
    if (!CheckUtil.checkFeature(context, "tortatixTrackEvent")) return;
    RecordTracker.trackEvent(context, eventName, params);
  }

  /**
   * Takes only flag and errorCode, with no extra field.
   */
  public static void trackGameResDecode(Context context, String flag, String errorCode) {
    if (!CheckUtil.checkFeature(context, "tortatixGameResDecEvent")) return;
    RecordTracker.gameResDecode(context, flag, errorCode);
  }

  public static void trackGameServerList(Context context, String flag, String errorCode, String
      extra) {
    if (!CheckUtil.checkFeature(context, "tortatixGameGetServerListEvent")) return;
    RecordTracker.gameServerList(context, flag, errorCode, "", extra);
  }

  /**
   * Reads the user from SdkManager on each call. Role methods call it twice, once for the null
   * check and once for the uid.
   */
  static UserInfo currentUser() {
    return SdkManager.getInstance().getCurrentUser();
  }

}
