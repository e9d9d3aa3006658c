/*
 * Turns SDK screen, button, login, purchase and network events into analytics records sent over
 * two channels. Most methods build a String map and pass it to uploadDfgaEvent, which adds the
 * version code as text, logs the event and uploads it to DfgaPlatform under task id 4. The rest
 * build an Object map and pass it to sendVersionedRecord, which adds the version code and hands
 * the event to AdEventTracker.trackEvent. The ad user and role methods skip that step and call the
 * tracker directly. initDfga builds the DfgaPlatform configuration with the same task id 4 that
 * the uploads use, and network errors have their own upload path through uploadNetError.
 */
package com.tortatix.pwrdsdk_lib.moudle.record;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_ad.AdEventTracker;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and every method is static, so callers share no state here beyond what
 * DfgaPlatform, AdEventTracker and SdkManager keep.
 */
public class RecordReporter {
    /**
     * Like the other report methods that take only a Context, it sends a fixed key through
     * reportEventWithEmptyParams, so the uploaded map holds only versionCode.
     */
    public static void reportClickDeviceButton(Context context) {
        reportEventWithEmptyParams(context, "clickDeviceButton");
    }

    public static void reportClickEnterGameButton(Context context) {
        reportEventWithEmptyParams(context, "clickEnterGameButton");
    }

    public static void reportClickFastLoginButton(Context context) {
        reportEventWithEmptyParams(context, "clickFastLoginButton");
    }

    public static void reportClickFastOtherLoginButton(Context context) {
        reportEventWithEmptyParams(context, "clickFastOtherLoginButton");
    }

    public static void reportClickHelpButton(Context context) {
        reportEventWithEmptyParams(context, "clickHelpButton");
    }

    public static void reportClickLoginButtonOnMigrateCodeLoginTipsView(Context context) {
        reportEventWithEmptyParams(context, "clickLoginButtonOnMigrateCodeLoginTipsView");
    }

    public static void reportClickLoginButtonOnPhoneBindingView(Context context) {
        reportEventWithEmptyParams(context, "clickLoginButtonOnPhoneBindingView");
    }

    public static void reportClickLoginButtonOnPhoneLoginView(Context context) {
        reportEventWithEmptyParams(context, "clickLoginButtonOnPhoneLoginView");
    }

    public static void reportClickNewGuestButton(Context context) {
        reportEventWithEmptyParams(context, "clickNewGuestButton");
    }

    public static void reportClickNewLoginButton(Context context) {
        reportEventWithEmptyParams(context, "clickNewLoginButton");
    }

    public static void reportClickOtherSettingsButton(Context context) {
        reportEventWithEmptyParams(context, "clickOtherSettingsButton");
    }

    public static void reportClickPPTipsOnLoginPage(Context context) {
        reportEventWithEmptyParams(context, "clickPPTipsOnLoginPage");
    }

    public static void reportClickRestoreAccountButtonOnRestoreAccountView(Context context) {
        reportEventWithEmptyParams(context, "clickRestoreAccountButtonOnRestoreAccountView");
    }

    public static void reportClickSaveButtonOnMigrateCodeView(Context context) {
        reportEventWithEmptyParams(context, "clickSaveButtonOnMigrateCodeView");
    }

    public static void reportClickSendButtonOnPhoneBindingView(Context context) {
        reportEventWithEmptyParams(context, "clickSendButtonOnPhoneBindingView");
    }

    public static void reportClickSendButtonOnPhoneLoginView(Context context) {
        reportEventWithEmptyParams(context, "clickSendButtonOnPhoneLoginView");
    }

    public static void reportClickSetMigrateCodeButton(Context context) {
        reportEventWithEmptyParams(context, "clickSetMigrateCodeButton");
    }

    public static void reportClickTermsButton(Context context) {
        reportEventWithEmptyParams(context, "clickTermsButton");
    }

    public static void reportLoginBegin(Context context) {
        reportEventWithEmptyParams(context, "loginBegin");
    }

    public static void reportOpenDeviceView(Context context) {
        reportEventWithEmptyParams(context, "openDeviceView");
    }

    public static void reportOpenFastLoginListView(Context context) {
        reportEventWithEmptyParams(context, "openFastLoginListView");
    }

    public static void reportOpenHelpView(Context context) {
        reportEventWithEmptyParams(context, "openHelpView");
    }

    public static void reportOpenOtherSettingsView(Context context) {
        reportEventWithEmptyParams(context, "openOtherSettingsView");
    }

    public static void reportOpenPhoneBindingView(Context context) {
        reportEventWithEmptyParams(context, "openPhoneBindingView");
    }

    public static void reportOpenPhoneLoginView(Context context) {
        reportEventWithEmptyParams(context, "openPhoneLoginView");
    }

    public static void reportShowBindView(Context context) {
        reportEventWithEmptyParams(context, "showBindView");
    }

    /**
     * Takes no Context because it uses the ad tracker path. The record carries open=1 plus the
     * versionCode that sendVersionedRecord adds.
     */
    public static void reportOpenEvent() {
        HashMap<String, Object> params = new HashMap(2);
        params.put("open", 1);
        sendVersionedRecord("open", params);
    }

    public static void reportShowFastLoginView(Context context) {
        reportEventWithEmptyParams(context, "showFastLoginView");
    }

    /**
     * Sends "New_Login" to the ad tracker with the flag New_Login=1. reportNewLoginEvent sends the
     * same key to Dfga with only uid.
     */
    public static void reportNewLoginUser(String uid) {
        HashMap<String, Object> params = new HashMap(3);
        params.put("uid", uid);
        params.put("New_Login", 1);
        sendVersionedRecord("New_Login", params);
    }

    public static void reportShowLoginView(Context context) {
        reportEventWithEmptyParams(context, "showLoginView");
    }

    /**
     * Passes the caller's map straight through, so a non-null map comes back with versionCode
     * added to it. A null map is replaced inside sendVersionedRecord. It behaves the same as
     * sendRecord.
     */
    public static void forwardRecord(String eventType, HashMap<String, Object> mapParams) {
        sendVersionedRecord(eventType, mapParams);
    }

    public static void reportShowTermsTips(Context context) {
        reportEventWithEmptyParams(context, "showTermsTips");
    }

    /**
     * Lets callers send any event key with no extra fields, for names that have no method of their
     * own here.
     */
    public static void reportByName(Context context, String eventName) {
        reportEventWithEmptyParams(context, eventName);
    }

    public static void reportShowUserCenterView(Context context) {
        reportEventWithEmptyParams(context, "showUserCenterView");
    }

    public static void reportCallguestBindThirdByGame(Context context) {
        reportEventWithEmptyParams(context, "callguestBindThirdByGame");
    }

    /**
     * The uid is stored as given. HashMap accepts a null value, so a null uid still reaches the
     * upload as a null entry.
     */
    public static void reportDisagreePushTerms(Context context, String uid) {
        Map<String, String> params = new HashMap(2);
        params.put("uid", uid);
        uploadDfgaEvent(context, "disagreePushTerms", params);
    }

    public static void reportStartGame(Context context) {
        reportEventWithEmptyParams(context, "startGame");
    }

    public static void reportLoginSdk(Context context, String uid) {
        Map<String, String> params = new HashMap(2);
        params.put("uid", uid);
        uploadDfgaEvent(context, "loginSDK", params);
    }

    public static void reportStartSdk(Context context) {
        reportEventWithEmptyParams(context, "startSDK");
    }

    /**
     * The device's ids, reported once per init.
     */
    public static void recordDeviceEvent(Context context) {
        // Both ids are fetched from DeviceIdUtil on every call. With versionCode added, the
        // uploaded map holds three entries.
        Map<String, String> params = new HashMap(3);
        params.put("ndid", DeviceIdUtil.getNdid(context));
        params.put("udid", DeviceIdUtil.getUdid(context));
        uploadDfgaEvent(context, "deviceInfo", params);
    }

    public static void reportCallloginByGame(Context context) {
        reportEventWithEmptyParams(context, "callloginByGame");
    }

    /**
     * The record carries the caller's type and uid, so the same key covers every kind of new-guest
     * screen.
     */
    public static void reportShowNewGuestView(Context context, String type, String uid) {
        Map<String, String> params = new HashMap(3);
        params.put("type", type);
        params.put("uid", uid);
        uploadDfgaEvent(context, "showNewGuestView", params);
    }

    public static void reportCallnewGuestLoginByGame(Context context) {
        reportEventWithEmptyParams(context, "callnewGuestLoginByGame");
    }

    public static void reportCallopenAIHelpElva(Context context) {
        reportEventWithEmptyParams(context, "callopenAIHelpElva");
    }

    public static void reportCallopenAIHelpFaqs(Context context) {
        reportEventWithEmptyParams(context, "callopenAIHelpFAQS");
    }

    public static void reportCallopenPPTipsByGame(Context context) {
        reportEventWithEmptyParams(context, "callopenPPTipsByGame");
    }

    public static void reportCallopenTermsByGame(Context context) {
        reportEventWithEmptyParams(context, "callopenTermsByGame");
    }

    public static void reportCallsetLanguage(Context context) {
        reportEventWithEmptyParams(context, "callsetLanguage");
    }

    public static void reportCallthirdLoginByGame(Context context) {
        reportEventWithEmptyParams(context, "callthirdLoginByGame");
    }

    public static void reportCalluserCenterByPwrdView(Context context) {
        reportEventWithEmptyParams(context, "calluserCenterByPwrdView");
    }

    public static void reportClickAgreeAllButton(Context context) {
        reportEventWithEmptyParams(context, "clickAgreeAllButton");
    }

    public static void reportClickAreaButtonOnPhoneBingingView(Context context) {
        reportEventWithEmptyParams(context, "clickAreaButtonOnPhoneBingingView");
    }

    public static void reportClickAreaButtonOnPhoneLoginView(Context context) {
        reportEventWithEmptyParams(context, "clickAreaButtonOnPhoneLoginView");
    }

    public static void reportClickBindAccountButton(Context context) {
        reportEventWithEmptyParams(context, "clickBindAccountButton");
    }

    public static void reportClickLoginButtonOnMigrateCodeLoginView(Context context) {
        reportEventWithEmptyParams(context, "clickLoginButtonOnMigrateCodeLoginView");
    }

    public static void reportClickCancelButtonOnMigrateCodeLoginTipsView(Context context) {
        reportEventWithEmptyParams(context, "clickCancelButtonOnMigrateCodeLoginTipsView");
    }

    public static void reportClickChangeAccountButton(Context context) {
        reportEventWithEmptyParams(context, "clickChangeAccountButton");
    }

    public static void reportClickDeleteAccountButtonOnOtherSettingsView(Context context) {
        reportEventWithEmptyParams(context, "clickDeleteAccountButtonOnOtherSettingsView");
    }

    public static void reportClickDeleteNowButtonOnRestoreAccountView(Context context) {
        reportEventWithEmptyParams(context, "clickDeleteNowButtonOnRestoreAccountView");
    }

    public static void reportClickDeleteTokenButton(Context context) {
        reportEventWithEmptyParams(context, "clickDeleteTokenButton");
    }

    /**
     * The key "loginSuccessSDK" differs from the method name, so anyone searching the data must
     * use the key. The login channel travels as "loginway".
     */
    public static void reportLoginSuccess(Context context, String type, String uid, String loginway) {
        Map<String, String> params = new HashMap(4);
        params.put("type", type);
        params.put("uid", uid);
        params.put("loginway", loginway);
        uploadDfgaEvent(context, "loginSuccessSDK", params);
    }

    public static void reportCallgetUserInfo(Context context) {
        reportEventWithEmptyParams(context, "callgetUserInfo");
    }

    public static void reportOpenTermsSubpageView(Context context, String url, String result) {
        Map<String, String> params = new HashMap(3);
        params.put("url", url);
        params.put("result", result);
        uploadDfgaEvent(context, "openTermsSubpageView", params);
    }

    /**
     * The share target type and its result travel together under one key, which pairs with the
     * "callShareOtherPlatforms" event sent by reportShareOtherPlatforms.
     */
    public static void reportShareOtherPlatformsResult(Context context, String type, String result) {
        Map<String, String> params = new HashMap(3);
        params.put("type", type);
        params.put("result", result);
        uploadDfgaEvent(context, "shareOtherPlatformsResult", params);
    }

    /**
     * Passes a null map, so uploadNetError creates one. The detail message is empty because
     * reportNetError supplies "".
     */
    public static void reportHttpError(Context context, String url, String errorCode) {
        reportNetError(context, url, errorCode, null);
    }

    /**
     * Sends "Login" to the ad tracker with the flag Login=1, alongside uid and the added
     * versionCode.
     */
    public static void reportLogin(String uid) {
        HashMap<String, Object> params = new HashMap(3);
        params.put("uid", uid);
        params.put("Login", 1);
        sendVersionedRecord("Login", params);
    }

    /**
     * Writes into the caller's map, replacing any existing versionCode with the number as decimal
     * text; for example, a version code of 25 becomes "25". A null map throws NullPointerException
     * at the put, so every public caller must pass a non-null, mutable map. The map is logged
     * before the upload, so the log shows exactly what was sent.
     */
    private static void uploadDfgaEvent(Context context, String eventKey, Map<String, String> params) {
        params.put("versionCode", String.valueOf(DeviceIdUtil.getVersionCode(context)));
        LogUtil.log("tortatix event name: " + eventKey + ", params: " + params);
        // Task id 4 matches the setTaskId(4) used in initDfga.
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, params);
    }

    public static void reportCallguestLoginByGame(Context context) {
        reportEventWithEmptyParams(context, "callguestLoginByGame");
    }

    /**
     * The key and value go to trackUserEvent as separate arguments and are not placed in the map.
     * Because sendVersionedRecord is bypassed, no versionCode is added.
     */
    public static void reportAdUserEvent(String uid, String roleId, String serverId, String key, String value) {
        HashMap<String, Object> params = new HashMap(6);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        AdEventTracker.getInstance().trackUserEvent(key, value, params);
    }

    public static void reportOpenTermsViewWhenLogin(Context context, String url, String result) {
        Map<String, String> params = new HashMap(3);
        params.put("url", url);
        params.put("result", result);
        uploadDfgaEvent(context, "openTermsViewWhenLogin", params);
    }

    public static void reportCalllogout(Context context) {
        reportEventWithEmptyParams(context, "calllogout");
    }

    /**
     * A new map is made on each call, so the versionCode written by uploadDfgaEvent never carries
     * over between events.
     */
    private static void reportEventWithEmptyParams(Context context, String eventKey) {
        uploadDfgaEvent(context, eventKey, new HashMap(1));
    }

    /**
     * Dfga counterpart of reportNewLoginUser: same key, but with String values and no New_Login
     * flag.
     */
    public static void reportNewLoginEvent(Context context, String uid) {
        Map<String, String> params = new HashMap(2);
        params.put("uid", uid);
        uploadDfgaEvent(context, "New_Login", params);
    }

    public static void reportShowNewGuestViewEvent(Context context, String result) {
        Map<String, String> params = new HashMap(2);
        params.put("result", result);
        uploadDfgaEvent(context, "clickDeleteDeviceButton", params);
    }

    /**
     * Same map shape as reportAdUserEvent, but routed to trackRoleEvent.
     */
    public static void reportAdRoleEvent(String uid, String roleId, String serverId, String key, String value) {
        HashMap<String, Object> params = new HashMap(6);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        AdEventTracker.getInstance().trackRoleEvent(key, value, params);
    }

    private static void sendVersionedRecord(String eventType, HashMap<String, Object> mapParams) {
        // A null map is accepted and replaced. A non-null map is changed in place, so callers that
        // reuse a map will see versionCode in it afterwards.
        if (mapParams == null) {
            mapParams = new HashMap(1);
        }
        // The app-wide context from App is used, because callers on this path pass no
        // Context. The version code is stored as returned, not converted to text, unlike the Dfga
        // path.
        mapParams.put("versionCode", DeviceIdUtil.getVersionCode(App.getContext()));
        AdEventTracker.getInstance().trackEvent(eventType, mapParams);
    }

    public static void reportCallgetLocalLanguages(Context context) {
        reportEventWithEmptyParams(context, "callgetLocalLanguages");
    }

    /**
     * The map is forwarded unchanged apart from the added versionCode. It must be non-null,
     * because this path has no null check.
     */
    public static void reportEventWithMap(Context context, String eventKey, Map<String, String> params) {
        uploadDfgaEvent(context, eventKey, params);
    }

    /**
     * The ad id and time are sent as the caller formatted them; nothing here checks or reformats
     * them.
     */
    public static void reportGetAdid(Context context, String adid, String time) {
        Map<String, String> params = new HashMap(3);
        params.put("adid", adid);
        params.put("time", time);
        uploadDfgaEvent(context, "getAdid", params);
    }

    /**
     * Unlike reportLogin and reportNewLoginUser, this record carries role and server ids and no
     * numeric flag.
     */
    public static void reportFirstPay(String uid, String roleId, String serverId) {
        HashMap<String, Object> params = new HashMap(4);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        sendVersionedRecord("First_pay", params);
    }

    /**
     * The channel goes under "loginway", the field name reportLoginSuccess uses, so successes and
     * failures can be grouped by login way. No uid is sent.
     */
    public static void reportLoginFail(Context context, String type, String channel, String errMsg) {
        Map<String, String> params = new HashMap(4);
        params.put("type", type);
        params.put("loginway", channel);
        params.put("error", errMsg);
        uploadDfgaEvent(context, "loginFailSDK", params);
    }

    /**
     * Identical to forwardRecord; both delegate to sendVersionedRecord without changes.
     */
    public static void sendRecord(String eventType, HashMap<String, Object> mapParams) {
        sendVersionedRecord(eventType, mapParams);
    }

    public static void reportEventWithUser(String eventKey, Map<String, String> params) {
        // Works on a copy so the caller's map is left untouched
        HashMap param;
        if (params == null) {
            param = new HashMap();
        } else {
            param = new HashMap(params);
        }
        // The current user's uid overwrites any "uid" the caller supplied. With no user, the map
        // is sent without uid. Example: {a:"1"} with uid "u9" becomes {a:"1", uid:"u9",
        // versionCode:<int>} on the ad path.
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo != null) {
            param.put("uid", userInfo.getUid());
        }
        sendVersionedRecord(eventKey, param);
    }

    public static void reportClickCancelButtonEvent(Context context, String type, String uid) {
        Map<String, String> params = new HashMap(3);
        params.put("type", type);
        params.put("uid", uid);
        uploadDfgaEvent(context, "clickCancelButton", params);
    }

    /**
     * Builds the Dfga configuration from the pay type, the app id in AppConfig, two ids stored in
     * PreferenceUtil and the debug flag in LogUtil. The stored ids are read at the time of this
     * call. The domain override is optional.
     */
    public static void initDfga(Activity ctx) {
        // getPayType is called twice. Its value is used both as the numeric channel id and, as
        // text, as the platform; for example, 7 gives channelId 7 and platform "7".
        int channelId = GWSdkPlatform.getInstance().getPayType(ctx);
        String platform = String.valueOf(GWSdkPlatform.getInstance().getPayType(ctx));
        // Integer.parseInt throws NumberFormatException if the "appId" entry is missing or not a
        // plain integer, so initialization stops before anything reaches DfgaPlatform.
        DfgaConfig.Builder builder = new DfgaConfig.Builder().setTaskId(4).setAppId(Integer.parseInt(AppConfig.getString(ctx, "appId"))).setChannelId(channelId).setPlatform(platform).setMediaId(0).setTaskVersion("1.8.0").setAccessType(AccessType.OVERSEA).setAdId(PreferenceUtil.getString("preference_param_advertising_id")).setAfId(PreferenceUtil.getString("preference_param_appsflyer_id")).setDebugMode(LogUtil.isDebug());
        // getDomainConfig() must already be set, or this line throws NullPointerException. A
        // missing Dfga domain config is tolerated.
        GameDomainConfig.DfgaDomainConfig dfgaDomainConfig = SdkManager.getInstance().getDomainConfig().getDfgaDomainConfig();
        if (dfgaDomainConfig != null) {
            // Each domain is set only when it is non-null. Otherwise its setter is not called, and
            // the builder keeps whatever it held.
            if (dfgaDomainConfig.getClientLogDomain() != null) {
                builder.setClientLogDomain(dfgaDomainConfig.getClientLogDomain());
            }
            if (dfgaDomainConfig.getLogxDomain() != null) {
                builder.setLogxDomain(dfgaDomainConfig.getLogxDomain());
            }
        }
        // builder() produces the finished config that initAppInfo receives, together with the
        // Activity.
        DfgaPlatform.getInstance().initAppInfo(ctx, builder.builder());
    }

    public static void reportCallgetDeviceTokens(Context context) {
        reportEventWithEmptyParams(context, "callgetDeviceTokens");
    }

    public static void reportShareOtherPlatforms(Context context, String type) {
        Map<String, String> params = new HashMap(2);
        params.put("type", type);
        uploadDfgaEvent(context, "callShareOtherPlatforms", params);
    }

    /**
     * The caller's map must be non-null. The url, code and message overwrite any entries with
     * those keys. This goes through the regular event upload as "sdkNetworkError", not through
     * uploadNetError.
     */
    public static void reportNetworkError(Context context, String url, String errorCode, String errorStackMsg, Map<String, String> params) {
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorStackMsg);
        uploadDfgaEvent(context, "sdkNetworkError", params);
    }

    /**
     * Requires a non-null map. The url is added, and uploadDfgaEvent then adds versionCode before
     * the event is uploaded as "sdkSlowRequest".
     */
    public static void reportSlowRequest(Context context, String url, Map<String, String> params) {
        params.put("url", url);
        uploadDfgaEvent(context, "sdkSlowRequest", params);
    }

    /**
     * A generic form for any key whose only field is a result string.
     */
    public static void reportResultEvent(Context context, String eventKey, String result) {
        Map<String, String> params = new HashMap(2);
        params.put("result", result);
        uploadDfgaEvent(context, eventKey, params);
    }

    public static void reportClickCreateButton(Context context, String type, String uid, String result) {
        Map<String, String> params = new HashMap(4);
        params.put("type", type);
        params.put("uid", uid);
        params.put("result", result);
        uploadDfgaEvent(context, "clickCreateButton", params);
    }

    public static void reportCallcheckThirdUserByGame(Context context) {
        reportEventWithEmptyParams(context, "callcheckThirdUserByGame");
    }

    /**
     * Unlike reportEventWithUser, this changes the caller's map instead of copying it, and it
     * sends to Dfga rather than to the ad tracker. A null map is accepted.
     */
    public static void reportEventWithUserInfo(Context context, String eventName, Map<String, String> params) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (params == null) {
            params = new HashMap();
        }
        if (userInfo != null) {
            params.put("uid", userInfo.getUid());
        }
        uploadDfgaEvent(context, eventName, params);
    }

    public static void reportAgreePushTerms(Context context, String uid) {
        Map<String, String> params = new HashMap(2);
        params.put("uid", uid);
        uploadDfgaEvent(context, "agreePushTerms", params);
    }

    /**
     * Always passes an empty detail message. A null map is allowed because uploadNetError replaces
     * it.
     */
    public static void reportNetError(Context context, String url, String errId, Map<String, String> params) {
        uploadNetError(context, url, errId, "", params);
    }

    /**
     * Unlike uploadDfgaEvent, this accepts a null map. It adds versionCode as text and uploads
     * through DfgaPlatform.uploadNetError with task id 4 and fixed library-name and version
     * strings.
     */
    private static void uploadNetError(Context context, String url, String errId, String detailMsg, Map<String, String> params) {
        if (params == null) {
            params = new HashMap(1);
        }
        params.put("versionCode", String.valueOf(DeviceIdUtil.getVersionCode(context)));
        // The log line prints the literal "uploadNetError" rather than the url or error id, so
        // those values appear in the log only if the caller put them in the map.
        LogUtil.log("RecorderForBase--- eventKey : " + "uploadNetError" + ", params :" + params);
        DfgaPlatform.getInstance().uploadNetError(context, 4, url, errId, detailMsg, "retrofit", "2.4.0", params);
    }
}
