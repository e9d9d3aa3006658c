/*
 * Exposes the SDK's static entry points for a game: initialization, account queries, logout,
 * translation, help pages, sharing, purchases, in-game activities, push registration, permissions
 * and location. Most methods first pass a per-feature gate in CheckUtil.checkEnabled, and
 * user-triggered ones also pass FastClickUtil.isFastClick, before reporting the call through
 * RecordReporter. The shared state lives in the SdkManager singleton (user, role, game info,
 * config, translations, callbacks), which init and the network observers fill and the later calls
 * read. Calls that depend on a logged-in user quietly return or send an empty uid when SdkManager
 * has no UserInfo, so init and login must come first. Results reach the game through the
 * IPwrdSdkAPICallback interfaces, often wrapped in adapters or anonymous observers.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_base.util.CodecUtil;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.observer.BaseObserver;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.callback.LoginCallbackAdapter;
import com.tortatix.pwrdsdk_lib.callback.RoleCallbackAdapter;
import com.tortatix.pwrdsdk_lib.manager.LoggedEventManager;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.GameInfo;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.IpLocationResult;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.TranslateBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.module.action.ActionResult;
import com.tortatix.pwrdsdk_lib.init.AIHelpAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.InitAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.NotificationAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.PayAssistPlatform;
import com.tortatix.pwrdsdk_lib.permission.PermissionManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.naver.cafe.NaverCafeManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.GameLogoutObserver;
import com.tortatix.pwrdsdk_lib.net.observer.UiConfigObserver;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;
import com.tortatix.pwrdsdk_lib.utils.ShareUtil;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;
import com.tortatix.pwrdsdk_lib.utils.callback.ListCallback;
import com.tortatix.pwrdsdk_share.ShareCallback;
import com.tortatix.pwrdsdk_share.ShareManager;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供给第三方游戏的接口
 */
public class SdkApi {

    /**
     * 原生初始化
     */
    public static void init(Activity activity, IPwrdSdkAPICallback.IPwrdInitCallback initCallback, IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback, IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {

        // 检查主题是否依赖
        if (!CheckUtil.checkTheme(activity)) {
            // Each environment check below logs a warning and returns without touching
            // initCallback, so a failed check leaves the game waiting with no init result.
            LogUtil.logWarn("---BusinessPlatform---game's theme is error!");
            return;
        }

        // 检测FacebookProvider
        if (!CheckUtil.checkFbProvider(activity)) {
            LogUtil.logWarn("---BusinessPlatform---game's fb provider is error!");
            return;
        }

        //检测配置文件是否存在
        if (!CheckUtil.checkPwrdConfig(activity)) {
            LogUtil.logWarn("---BusinessPlatform---pwrd_config is error!");
            return;
        }

        //检测google_server.json文件是否存在
        if (!CheckUtil.checkGoogleServer(activity)) {
            LogUtil.logWarn("---BusinessPlatform---google_server.json is error!");
            return;
        }

        // Runs only after all four checks have passed.
        CheckUtil.prepare(activity);

        // 设置登录和登出接口
        SdkManager.getInstance().setLoginCallback(new LoginCallbackAdapter(loginCallback));
        // Login and logout callbacks are set before InitAssistPlatform.init runs.
        SdkManager.getInstance().setLogoutCallback(logoutCallback);

        // 获取AppsFlyerId
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        // Stores the AppsFlyer id under the key that getDFUniqueIDs later reads back as "af_id".
        PreferenceUtil.put("preference_param_appsflyer_id", appsFlyerUID);
        // Hands the rest of initialization and the init result to InitAssistPlatform, which runs
        // with the login and logout callbacks already registered.
        InitAssistPlatform.init(activity, initCallback);
    }

    /**
     * 支持的语种
     *
     * @param context Context
     * @return List<Locale> 支持的语种
     */
    public static List<Locale> getLocalLanguages(Context context) {

        // When the feature is disabled the caller gets an empty list rather than null.
        if (!CheckUtil.checkEnabled(context, "getLocalLanguages")) {
            return new ArrayList<>(1);
        }

        // 记录回调函数
        RecordReporter.reportCallgetLocalLanguages(context);

        // Converts each language string held by SdkManager into a Locale through
        // LocaleUtil.parseLocale, keeping the order of the stored list.
        List<Locale> localeLanguages = new ArrayList<>();
        List<String> languages = SdkManager.getInstance().getLanguages();
        // The language list stays null until init has filled it, so a call made before init
        // returns an empty list and only logs a warning.
        if (languages != null) {
            for (String language : languages) {
                localeLanguages.add(LocaleUtil.parseLocale(language));
            }
        } else {
            LogUtil.logWarn("---BusinessPlatform---getLocalLanguages must call after sdk init");
        }
        return localeLanguages;
    }

    /**
     * 获取支付类型
     */
    public static int getPayType(Context context) {
        // Passes straight through to the payment platform, with no enabled or click check.
        return GWSdkPlatform.getInstance().getPayType(context);
    }

    /**
     * 获取用户信息
     *
     * @param context Activity
     * @return 当前登录用户的UserInfo
     */
    public static UserInfo getUserInfo(Context context) {

        // Returns null both when the feature is disabled and when nobody is logged in, so callers
        // must handle null.
        if (!CheckUtil.checkEnabled(context, "getUserInfo")) {
            return null;
        }

        // 记录回调函数
        RecordReporter.reportCallgetUserInfo(context);

        // 获取当前用户
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }

        // The game receives a clone, so the type and name rewrites below do not change the
        // UserInfo held by SdkManager; if cloning fails the method returns null.
        UserInfo tempUserInfo = null;
        try {
            tempUserInfo = (UserInfo) userInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtil.logWarn("---BusinessPlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("---BusinessPlatform---getUserInfo Exception : ", e);
        }

        if (tempUserInfo == null) {
            return null;
        }
        // A type of "0" marks a guest account: its type becomes "ge" and its name becomes the
        // localized "global_lib_guest" label, a space, then the uid.
        if (String.valueOf(0).equals(tempUserInfo.getType())) { //如果是GE账号，将type设置为"ge"
            tempUserInfo.setType("ge");
            String guestPressName = AppConfig.getString(LocaleUtil.getLocalizedContext(context, LocaleUtil.getLocale(context)), "global_lib_guest");
            String guestName = String.format("%s %s", guestPressName, tempUserInfo.getUid());
            tempUserInfo.setName(guestName);
        } else { //如果是第三方账号，将type设置为"third"
            // Every other type becomes "third".
            tempUserInfo.setType("third");
            //添加thridType字段
            String thirdTypeName = ConvertUtil.getThirdTypeName(Integer.parseInt(userInfo.getType()));
            tempUserInfo.setThirdType(thirdTypeName);
        }
        // The three fields below are turned from null into empty strings so the game never
        // receives nulls for them.
        if (tempUserInfo.getThirdType() == null) {
            tempUserInfo.setThirdType("");
        }
        if (tempUserInfo.getAvatar() == null) {
            tempUserInfo.setAvatar("");
        }
        if (tempUserInfo.getName() == null) {
            tempUserInfo.setName("");
        }

        // Each bound third-party account's numeric third type is replaced with its name; this
        // expects every entry to hold a numeric string.
        List<UserInfo.ThirdUser> thirdUsers = tempUserInfo.getThirdUsers();
        if (thirdUsers != null && !thirdUsers.isEmpty()) {
            for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                thirdUser.setThirdType(ConvertUtil.getThirdTypeName(Integer.parseInt(thirdUser.getThirdType())));
            }
        }

        return tempUserInfo;
    }

    /**
     * 注销
     *
     * @param context Activity
     */
    public static void logout(Context context) {
        // 防止快速点击
        if (FastClickUtil.isFastClick("logout")) {
            // Repeated logout taps inside the FastClickUtil window are dropped before any other
            // work.
            return;
        }

        if (!CheckUtil.checkEnabled(context, "logout")) {
            return;
        }

        // 记录回调函数
        RecordReporter.reportCalllogout(context);

        // 获取当前用户
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user there is no token to revoke, so nothing happens and no callback
        // fires.
        if (userInfo == null) {
            return;
        }
        // Asks the server to delete the current token; GameLogoutObserver handles the response and
        // the rest of the logout.
        ApiServiceManager.deleteToken(context, userInfo.getToken(), userInfo.getUid(), new GameLogoutObserver(context));
    }

    /**
     * 打开社区（需已登录）
     *
     * @param context Context
     */
    public static void openCommunityByGame(Context context) {
        if (!CheckUtil.checkEnabled(context, "openCommunityByGame")) {
            return;
        }

        // The community page is opened only for a logged-in user, and only the user, not any role,
        // is checked.
        if (SdkManager.getInstance().getUserInfo() == null) {
            LogUtil.logWarn("---BusinessPlatform---openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }
        NaverCafeManager.openCafe(context);
    }

    /**
     * 获取翻译
     *
     * @param context   Activity
     * @param text      待翻译的原文
     * @param callback IPwrdTranslateCallback
     */
    public static void translate(Activity context, String text, IPwrdSdkAPICallback.IPwrdTranslateCallback callback) {

        // The feature gate is checked under the name "translateByPwrd", not "translate".
        if (!CheckUtil.checkEnabled(context, "translateByPwrd")) {
            return;
        }

        // An empty config JSON means the remote config was never loaded, so it is fetched, applied
        // and cached before translating; otherwise translation starts at once.
        if (TextUtils.isEmpty(SdkManager.getInstance().getConfigJson())) {
            ApiServiceManager.getConfig(context, true).subscribe(new UiConfigObserver(context, new UiConfigObserver.ConfigCallback() {
                @Override
                public void onConfigLoaded(GetConfigBean data) {
                    // The config is applied before it is cached, and fetchTranslation runs only
                    // after both have finished.
                    InitAssistPlatform.applyConfig(context, data);
                    InitAssistPlatform.cacheConfig(context, data);
                    fetchTranslation(context, text, callback);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // A config failure is reported only by its message; the error code is dropped.
                    callback.onFail(errMsg);
                    return;
                }
            }));
        } else {
            fetchTranslation(context, text, callback);
        }
    }

    /**
     * 打开AIHelp FAQ页面
     *
     * @param context  Activity
     * @param roleId   当前角色ID(第三方接口传参，没有为空）
     * @param roleName 当前角色名（第三方接口传参，没有为空）
     * @param serverId 当前渠道服ID(第三方接口传参，没有为空)
     * @param callback IOpenAIHelpCallback
     */
    public static void openFaqHelp(Activity context, String roleId, String roleName, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {

        // The FAQ and Elva entry points each use their own click key and feature name, so a fast
        // tap on one does not block the other.
        if (FastClickUtil.isFastClick("openAIHelpFAQS")) {
            return;
        }

        if (!CheckUtil.checkEnabled(context, "openAIHelpFAQS")) {
            return;
        }

        // 记录回调函数
        RecordReporter.reportCallopenAIHelpFaqs(context);

        // 获取uid
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // A logged-out user is sent with an empty uid instead of being refused, so the help pages
        // also open before login.
        String uid = userInfo == null ? "" : userInfo.getUid();

        // Role id, role name and server id are forwarded exactly as given; the parameter docs say
        // they may be empty.
        AIHelpAssistPlatform.openFaq(context, uid, roleId, roleName, serverId, callback);

    }

    /**
     * 打开ELVA直聊页面
     *
     * @param context  Activity
     * @param roleId   当前角色ID(第三方接口传参，没有为空）
     * @param roleName 当前角色名（第三方接口传参，没有为空）
     * @param serverId 当前渠道服ID(第三方接口传参，没有为空)
     * @param callback IOpenAIHelpCallback
     */
    public static void openElvaHelp(Activity context, String roleId, String roleName, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {

        if (FastClickUtil.isFastClick("openAIHelpElva")) {
            return;
        }

        if (!CheckUtil.checkEnabled(context, "openAIHelpElva")) {
            return;
        }

        // 记录回调函数
        RecordReporter.reportCallopenAIHelpElva(context);

        // 获取uid
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        String uid = userInfo == null ? "" : userInfo.getUid();

        // Unlike openFaqHelp, this calls AIHelpAssistPlatform.openAIHelpWithConfig with the same
        // arguments.
        AIHelpAssistPlatform.openAIHelpWithConfig(context, uid, roleId, roleName, serverId, callback);
    }

    /**
     * 设置对应语种
     */
    public static void setLanguage(Context context, Locale locale) {
        if (!CheckUtil.checkEnabled(context, "setLanguage")) {
            return;
        }

        // Only stores the chosen locale as a string preference; nothing in this method changes the
        // current locale.
        PreferenceUtil.put("preference_param_game_set_language", LocaleUtil.localeToString(locale));
        RecordReporter.reportCallsetLanguage(context);
    }

    /**
     * 获取设备信息
     *
     * @param context Context
     * @return IDs for devices<br>
     * ndid<br>
     * adid<br>
     * af_id<br>
     * udid<br>
     */
    public static Map<String, String> getDFUniqueIDs(Context context) {
        // When disabled, returns an empty map rather than null.
        if (!CheckUtil.checkEnabled(context, "getDFUniqueIDs")) {
            return new HashMap<>(1);
        }

        // Builds the four ids: "ndid" and "udid" come from DeviceIdUtil, "adid" and "af_id" from
        // preferences, where "af_id" is the value saved by init; a preference not yet written
        // yields whatever PreferenceUtil.get returns for a missing key.
        Map<String, String> uniqueIDs = new HashMap<>(4);
        uniqueIDs.put("ndid", DeviceIdUtil.getNdid(context));
        uniqueIDs.put("adid", PreferenceUtil.get("preference_param_advertising_id"));
        uniqueIDs.put("af_id", PreferenceUtil.get("preference_param_appsflyer_id"));
        uniqueIDs.put("udid", DeviceIdUtil.getUdid(context));
        return uniqueIDs;
    }

    /**
     * 分享到其他平台
     *
     * @param context  Context
     * @param callback IShareCallback
     */
    public static void shareToPlatform(Context context, ShareObj shareInfo, IPwrdSdkAPICallback.IShareCallback callback) {
        // 防止快速点击
        if (FastClickUtil.isFastClick("shareOtherPlatforms")) {
            return;
        }

        if (!CheckUtil.checkEnabled(context, "shareOtherPlatforms")) {
            return;
        }

        // An invalid share object is dropped without calling any callback method.
        if (!ShareUtil.isValidShare(shareInfo)) {
            return;
        }


        // 记录回调函数
        RecordReporter.reportShareOtherPlatforms(context, ConvertUtil.getSharePlatformName(shareInfo.getSharePlatform()));
        // Each share outcome is forwarded to the game callback, which may be null, and then
        // reported with the platform name and a status of "failed", "cancel" or "success".
        ShareManager.getInstance().share(context, shareInfo, new ShareCallback() {
            @Override
            public void onShareFail() {
                if (callback != null) {
                    callback.onShareFail();
                }
                RecordReporter.reportShareOtherPlatformsResult(context, ConvertUtil.getSharePlatformName(shareInfo.getSharePlatform()), "failed");
            }

            @Override
            public void onShareCancel() {
                if (callback != null) {
                    callback.onShareCancel();
                }
                RecordReporter.reportShareOtherPlatformsResult(context, ConvertUtil.getSharePlatformName(shareInfo.getSharePlatform()), "cancel");
            }

            @Override
            public void onShareSuccess() {
                if (callback != null) {
                    callback.onShareSuccess();
                }
                RecordReporter.reportShareOtherPlatformsResult(context, ConvertUtil.getSharePlatformName(shareInfo.getSharePlatform()), "success");
            }
        });
    }


    /**
     * Queries the store details for the given product ids through the payment platform after the
     * click and feature checks.
     */
    public static void getProductList(Context context, ArrayList<String> productIds, IPwrdSdkAPICallback.IPwrdGetProductsCallback payCallback) {
        if (FastClickUtil.isFastClick("getProductList")) {
            return;
        }
        if (!CheckUtil.checkEnabled(context, "getProductList")) {
            return;
        }
        GWSdkPlatform.getInstance().getPurchaseProducts(context, productIds, false, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure(int message) {
                // The platform's integer failure value is not passed on; the game only learns that
                // the query failed.
                payCallback.onQueryFail();
            }

            @Override
            public void onQuerySuccess(List<Product> skuDetails) {

                payCallback.onQuerySuccess(skuDetails);

            }
        });

    }

    /**
     * 支付接口
     */
    public static void addCash(Context context, String productId, String orderId, String roleId, String serverId, String paySuccessUrl, String extraInfo, IPwrdSdkAPICallback.IPwrdPayCallback callback, boolean showLoading) {
        // Payment is guarded only by the click check, with no feature gate, before
        // PayAssistPlatform.pay handles the whole purchase flow.
        if (FastClickUtil.isFastClick("gameAddCash")) {
            return;
        }

        LogUtil.logDebug("---BusinessPlatform---productId :" + productId);

        PayAssistPlatform.pay(context, productId, orderId, roleId, serverId, paySuccessUrl, extraInfo, callback, showLoading);
    }

    /**
     * Opens a web page for the game, optionally asking for a bar style by adding a query
     * parameter.
     */
    public static void openUrlByGame(Activity context, ActivityConfig.Builder config, String url, boolean barStyle) {

        // 防止快速点击
        if (FastClickUtil.isFastClick("openUrlByGame")) {
            return;
        }

        if (!CheckUtil.checkEnabled(context, "openUrlByGame")) {
            return;
        }

        // The parameter is added only when barStyle is true and the URL does not already mention
        // "barStyle", so an existing value is never doubled.
        if (!url.contains("barStyle") && barStyle) {
            // The JSON {"barState":"1"} is Base64-encoded; e.g. "page" becomes
            // "page?barStyle=<encoded>", and "page?a=1" becomes "page?a=1&barStyle=<encoded>".
            String barState = "{\"barState\":\"1\"}";
            barState = Base64.encodeToString(barState.getBytes(), Base64.DEFAULT);
            String tag = url.contains("?") ? "&" : "?";
            url = url + tag + "barStyle=" + barState;
        }
        // Passes false as the last argument, while the activity detail pages below pass true.
        ActionResult.openUrl(context, config, url, false);
    }

    /**
     * Fetches the activities available to the given role for the logged-in user and returns them
     * through the callback.
     */
    public static void getActivityList(final Context context, RoleInfo roleInfo, final IPwrdSdkAPICallback.IPwrdGetActivityListCallback callback, final boolean showErrorTips) {
        if (!CheckUtil.checkEnabled(context, "getActivityList")) {
            return;
        }

        // A null role or a missing user only logs a warning; the callback is never called in these
        // cases.
        if (roleInfo == null) {
            LogUtil.logWarn("---BusinessPlatform---getActivityList roleInfo is null");
            return;
        }

        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logWarn("---BusinessPlatform---getActivityList userInfo is null");
            return;
        }

        // Sends the user's uid and token with the role's server, id, level, vip, offline time and
        // extra params.
        ApiServiceManager.getActivityList(context, userInfo.getUid(), userInfo.getToken(), roleInfo.getServerId(), roleInfo.getRoleId(), roleInfo.getLevel(), roleInfo.getVip(), roleInfo.getOfflineTime(), roleInfo.getParams(), new ActivityListResponseHandler(context) {
            /**
             * 需要为每个接口设置一个tag，一般tag可以使用func或者使用当前Activity的类名
             *
             * @return String
             */
            @Override
            protected String getTag() {
                // The tag is the context's string form, which ties the request to the calling
                // context.
                return context.toString();
            }

            @Override
            protected void onSuccess(Object data) {
                //请求成功
                handleActivityList((ActivityListBean) data);
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                if (showErrorTips) {
                    // When tips are enabled, an error code of -1 shows the localized
                    // "global_lib_warm_prompt_hint" text and any other code shows the server
                    // message; the callback gets the raw code and message either way.
                    String tips = errCode == -1 ? AppConfig.getString(context, "global_lib_warm_prompt_hint") : errMsg;
                    ToastUtil.showToast(tips);
                }
                //请求失败，需要更新相关UI或者其他
                callback.onFail(errCode, errMsg);
            }

            // A null response or a null activity list is reported as success with an empty list,
            // so onSuccess never receives null.
            protected void handleActivityList(ActivityListBean data) {
                ArrayList<ActivityBean> result = new ArrayList<>();
                if (data == null || data.getActivities() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onSuccess(data.getActivities());
                }
            }
        });
    }

    /**
     * Opens an activity page, either the one given or, when activityBean is null, the first
     * activity fetched for the role.
     */
    public static void getActivityDetails(Activity activity, ActivityConfig.Builder config, RoleInfo roleInfo, ActivityBean activityBean, final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback, boolean showErrorTips) {

        // 防止快速点击
        if (FastClickUtil.isFastClick("getActivityDetails")) {
            return;
        }

        if (!CheckUtil.checkEnabled(activity, "getActivityDetails")) {
            return;
        }

        // The activity-opening flag in SdkManager blocks a second open while one is in progress;
        // each early exit below resets it so later calls are not blocked.
        if (SdkManager.getInstance().isActivityOpening()) {
            return;
        }
        SdkManager.getInstance().setActivityOpening(true);

        if (SdkManager.getInstance().getUserInfo() == null || roleInfo == null) {
            SdkManager.getInstance().setActivityOpening(false);
            LogUtil.logWarn("---BusinessPlatform---getActivityDetails : userInfo or roleInfo is null !!");
            return;
        }

        // The role's fields are written into the shared GameInfo held by SdkManager, which other
        // code reading GameInfo then sees.
        GameInfo gameInfo = SdkManager.getInstance().getGameInfo();
        gameInfo.setRoleId(roleInfo.getRoleId());
        gameInfo.setLevel(roleInfo.getLevel());
        gameInfo.setServerId(roleInfo.getServerId());
        gameInfo.setVip(roleInfo.getVip());
        gameInfo.setOfflineTime(roleInfo.getOfflineTime());

        // Role params, when present, are turned into a JSON object and URL-encoded before being
        // stored as extra info; an empty or null map leaves the earlier value in place.
        if (roleInfo.getParams() != null && roleInfo.getParams().size() > 0) {
            JSONObject jsonObject = new JSONObject(roleInfo.getParams());
            String paramInfo = jsonObject.toString();
            gameInfo.setExtraJSONInfo(CodecUtil.urlEncode(paramInfo));
        }

        // Registers the game's detail callback in SdkManager before the page opens, so later
        // results go through RoleCallbackAdapter.
        SdkManager.getInstance().setRoleCallback(new RoleCallbackAdapter(callback));

        if (activityBean == null) {
            getActivityList(activity, roleInfo, new IPwrdSdkAPICallback.IPwrdGetActivityListCallback() {
                @Override
                public void onFail(int code, String msg) {
                    SdkManager.getInstance().setActivityOpening(false);
                    if (SdkManager.getInstance().getActivityListCallback() != null) {
                        SdkManager.getInstance().getActivityListCallback().onFail(code, msg);
                    }
                }

                @Override
                public void onSuccess(List<ActivityBean> data) {
                    //没有获取到活动
                    if (data == null || data.size() == 0) {
                        SdkManager.getInstance().setActivityOpening(false);
                        LogUtil.logWarn("---BusinessPlatform---getActivityDetails: activities is empty!");
                        return;
                    }

                    //获取到的活动为空或其链接为空时，不跳转
                    ActivityBean firstActivity = data.get(0);
                    if (firstActivity == null || TextUtils.isEmpty(firstActivity.getTemplateUrl())) {
                        SdkManager.getInstance().setActivityOpening(false);
                        LogUtil.logWarn("---BusinessPlatform---getActivityDetails: activity is null or templateUrl is null");
                        return;
                    }

                    // Detail pages are opened with true as the last argument to
                    // ActionResult.openUrl.
                    ActionResult.openUrl(activity, config, firstActivity.getTemplateUrl(), true);
                }
            }, showErrorTips);
        } else {
            // A supplied activityBean skips the list request and opens its template URL directly.
            ActionResult.openUrl(activity, config, activityBean.getTemplateUrl(), true);
        }
    }

    /**
     * Registers push for the current user with the given role and server.
     */
    public static void registerPwrdPush(Context context, String roleId, String serverId) {

        // The user is read before the click check, but the user check only runs after it.
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (FastClickUtil.isFastClick("registerPwrdPush")) {
            return;
        }

        // Without a logged-in user a toast is shown and nothing is registered.
        if (userInfo == null) {
            ToastUtil.showToast("user not logged in!");
            return;
        }
        // Replaces the role held by SdkManager with one that carries only the role id and server
        // id.
        SdkManager.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serverId).build());
        NotificationAssistPlatform.registerPush(context, userInfo.getUid(), roleId, serverId, 1);
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, boolean needPermissionDialog, String[] permissions,
                                          LinkedHashMap<String, String> permissionDialog, final IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        // Adapts the internal PermissionManager callback to the game's callback, passing the
        // granted, denied and never-ask lists through unchanged.
        PermissionManager.request(activity, needPermissionDialog, permissions, permissionDialog, new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverAskedList) {
                callback.onPermissionResult(grantedList, deniedList, neverAskedList);
            }
        });
    }

    /**
     * 获取用户位置信息
     *
     * @param context  Activity
     * @param callback 位置信息回调
     */
    public static void getUserLocationInfo(Context context, final IPwrdSdkAPICallback.IPwrdGetUserLocationInfoCallback callback) {
        // Tries the location kept by LoggedEventManager first and falls back to an IP lookup;
        // every branch shown ends in exactly one onFinish call.
        if (!CheckUtil.checkEnabled(context, "getUserLocationInfo")) {
            return;
        }

        LoggedEventManager.getInstance().fetchLocation(context, new ListCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result is replaced with an empty map, so the callback always gets a map.
                HashMap<String, String> data = (HashMap<String, String>) result;
                if (data == null) {
                    data = new HashMap<>(1);
                }

                callback.onFinish(data);
            }

            @Override
            public void onFail(Throwable throwable) {
                // The IP lookup reuses ActivityListResponseHandler for its response handling and
                // tag.
                ApiServiceManager.getIpLocation(context, new ActivityListResponseHandler(context) {
                    /**
                     * 需要为每个接口设置一个tag，一般tag可以使用func或者使用当前Activity的类名
                     *
                     * @return String
                     */
                    @Override
                    protected String getTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        //请求成功
                        handleIpLocation((IpLocationResult) data);
                    }

                    protected void handleIpLocation(IpLocationResult result) {
                        // The IP result becomes a map whose "countryCode" is then set from the
                        // device's current locale, and the map is cached so later calls can take
                        // the first branch.
                        HashMap<String, String> data = ConvertUtil.locationToMap(result);
                        Locale currentLocale = LocaleUtil.getCurrentLocale();
                        data.put("countryCode", currentLocale.getCountry());
                        callback.onFinish(data);
                        LoggedEventManager.getInstance().cacheLocation(context, data);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        //请求失败
                        HashMap<String, String> data = new HashMap<>();
                        Locale currentLocale = LocaleUtil.getCurrentLocale();
                        data.put("countryCode", currentLocale.getCountry());
                        callback.onFinish(data);
                    }
                });
            }
        });
    }

    /**
     * Emits the translation map kept in SdkManager when present; otherwise loads it through
     * LoggedEventManager, caches it in SdkManager and emits it.
     */
    private static void loadTranslationMap(Activity activity, ObservableEmitter<Map<String, String>> subscriber) throws Exception {
        Map<String, String> map = SdkManager.getInstance().getTranslations();
        if (map != null) {
            subscriber.onNext(SdkManager.getInstance().getTranslations());
        } else {
            map = LoggedEventManager.getInstance().loadTranslations(activity);
            if (map == null) {
                // A map that cannot be loaded throws, which RxJava passes to the observer's
                // onError, and the caller gets "unknown error".
                throw new Exception("translate_language_json_map is null!");
            }
            SdkManager.getInstance().cacheTranslations(map);
            subscriber.onNext(map);
        }
        // Completes only after one map has been emitted.
        subscriber.onComplete();
    }

    private static void fetchTranslation(Activity activity, String text, IPwrdSdkAPICallback.IPwrdTranslateCallback callback) {
        // Loads the translation map on the io scheduler and observes on the main thread, so the
        // translate request and the game callback start on the main thread.
        Observable.create((ObservableOnSubscribe<Map<String, String>>) subscriber -> loadTranslationMap(activity, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }

                    @Override
                    public void onNext(Map<String, String> translations) {
                        handleTranslations(translations);
                    }

                    // The text is sent for translation only after a translation map has been
                    // emitted; the map itself is not sent with the request.
                    private void handleTranslations(Map<String, String> translations) {
                        ApiServiceManager.translateText(activity, text, new BaseObserver<TranslateBean>() {
                            @Override
                            protected String getTag() {
                                // Tags the request with the activity's string form, as the other
                                // requests do.
                                return activity.toString();
                            }

                            @Override
                            protected void onFailure(String errMsg) {
                                callback.onFail(errMsg);
                            }

                            @Override
                            protected void onSuccess(TranslateBean translateBean) {
                                //success code
                                LogUtil.logDebug("---BusinessPlatform---" + translateBean.toString());
                                // Success needs a non-null data block with at least one
                                // translation, and only the first translated text is returned;
                                // anything else is reported as "unknown error".
                                if (translateBean.getData() != null && !translateBean.getData().getTranslations().isEmpty()) {
                                    String result = translateBean.getData().getTranslations().get(0).getTranslatedText();
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFail("unknown error");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading errors are logged with their cause but reach the game only as
                        // "unknown error".
                        LogUtil.logError("---BusinessPlatform---", e);
                        callback.onFail("unknown error");
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
    }
}
