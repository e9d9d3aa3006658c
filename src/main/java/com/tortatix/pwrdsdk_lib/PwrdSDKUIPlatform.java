/*
 * Eager singleton facade: every method forwards straight to SdkApi, UIPlatform or TrackEvents and
 * keeps no state itself. Several tracking methods reorder or drop arguments on the way, so a
 * parameter's position here does not match its position in the callee. The ip and port parameters
 * are accepted but never passed on.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.api.TrackEvents;
import com.tortatix.pwrdsdk_lib.api.UIPlatform;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK as the engine bridge and the SDK's own screens call it; each call hands on to the API.
 */
public class PwrdSDKUIPlatform {
    private static final PwrdSDKUIPlatform INSTANCE = new PwrdSDKUIPlatform();

    public static PwrdSDKUIPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * The login and logout callbacks are passed only here; loginByPwrdView, uiSwitchAccount and
     * logout take none of their own.
     */
    public void initPwrd(Activity activity, IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                         IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback,
                         IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        SdkApi.init(activity, initCallback, loginCallback, logoutCallback);
    }

    public void loginByPwrdView(Context context) {
        UIPlatform.showLoginByPwrdView(context);
    }

    public void userCenterByPwrdView(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        UIPlatform.openUserCenter(context, callback);
    }

    public void uiSwitchAccount(Context context) {
        UIPlatform.switchAccount(context);
    }

    public void logout(Context context) {
        SdkApi.logout(context);
    }

    public void registerPwrdPush(Context context, String roleId, String serverId) {
        SdkApi.registerPwrdPush(context, roleId, serverId);
    }

    public void gameAddCash(Context context, String productId, String orderId, String roleId, String serverId,
                            String paySuccessUrl, String extraInfo, IPwrdSdkAPICallback.IPwrdPayCallback callback) {
        SdkApi.addCash(context, productId, orderId, roleId, serverId, paySuccessUrl, extraInfo, callback, true);
    }

    public void getProductList(Context context, ArrayList<String> productIds,
                               IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        SdkApi.getProductList(context, productIds, callback);
    }

    public UserInfo getUserInfo(Context context) {
        return SdkApi.getUserInfo(context);
    }

    public Map<String, String> getDFUniqueIDs(Context context) {
        return SdkApi.getDFUniqueIDs(context);
    }

    public void setLanguage(Context context, Locale locale) {
        SdkApi.setLanguage(context, locale);
    }

    public List<Locale> getLocalLanguages(Context context) {
        return SdkApi.getLocalLanguages(context);
    }

    public void shareOtherPlatforms(Context context, ShareObj shareObj, IPwrdSdkAPICallback.IShareCallback callback) {
        SdkApi.shareToPlatform(context, shareObj, callback);
    }

    public void openAIHelpElva(Activity activity, String roleId, String roleName, String serverId,
                               IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        SdkApi.openElvaHelp(activity, roleId, roleName, serverId, callback);
    }

    public void openAIHelpFAQS(Activity activity, String roleId, String roleName, String serverId,
                               IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        SdkApi.openFaqHelp(activity, roleId, roleName, serverId, callback);
    }

    public void openUrlByGame(Activity activity, String url, boolean barStyle) {
        // A fresh ActivityConfig.Builder with nothing set is passed, so the page takes whatever
        // that builder holds by default.
        SdkApi.openUrlByGame(activity, new ActivityConfig.Builder(), url, barStyle);
    }

    public void trackEventRoleCreate(Context context, String roleId, String serverId, String vip, String level,
                                     String ip, String port) {
        // serverId moves to first place and roleId to third, with empty strings second and fourth,
        // and vip goes last after level. For example, (ctx, "r1", "s1", "v2", "10", ip, port)
        // becomes trackRoleCreate(ctx, "s1", "", "r1", "", "10", "v2").
        TrackEvents.trackRoleCreate(context, serverId, "", roleId, "", level, vip);
    }

    public void trackEventRoleLogin(Context context, String roleId, String serverId, String vip, String level,
                                    String ip, String port) {
        TrackEvents.trackRoleLogin(context, serverId, "", roleId, "", level, vip);
    }

    public void trackEventRoleLoginError(Context context, String roleId, String serverId, String vip, String level,
                                         String ip, String port) {
        // Same order as the role login call, except the last argument is "" instead of vip, so vip
        // is dropped.
        TrackEvents.trackRoleLoginError(context, serverId, "", roleId, "", level, "");
    }

    public void trackEventRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
        // Passes serverId, roleId, "", level; vip is dropped.
        TrackEvents.trackRoleUpdate(context, serverId, roleId, "", level);
    }

    public void trackEventRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
        // Passes serverId, "", roleId, ""; both vip and level are dropped.
        TrackEvents.trackRoleLogout(context, serverId, "", roleId, "");
    }

    public void tortatixTrackEvent(Context context, String eventName, HashMap<String, String> params) {
        TrackEvents.trackEvent(context, eventName, params);
    }

    public void trackEventAD(Context context, String eventName, HashMap<String, Object> params) {
        // The context is not passed on, and params keep Object values, unlike the String map of
        // tortatixTrackEvent.
        TrackEvents.trackAdEvent(eventName, params);
    }

    public void tortatixGameResReqEvent(Context context, String state, String url, String errorMessage) {
        // url and errorMessage swap places, so the callee receives state, errorMessage, url. The
        // asset-update and server-list events apply the same swap.
        TrackEvents.trackGameResRequest(context, state, errorMessage, url);
    }

    public void tortatixGameUpdateAssetEvent(Context context, String state, String url, String errorMessage) {
        TrackEvents.trackGameAssetUpdate(context, state, errorMessage, url);
    }

    public void tortatixGameResDecEvent(Context context, String state, String errorMessage) {
        // No URL here; state and errorMessage keep their order.
        TrackEvents.trackGameResDecode(context, state, errorMessage);
    }

    public void tortatixGameGetServerListEvent(Context context, String state, String url, String errorMessage) {
        TrackEvents.trackGameServerList(context, state, errorMessage, url);
    }
}
