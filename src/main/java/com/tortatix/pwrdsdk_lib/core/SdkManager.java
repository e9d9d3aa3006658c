/*
 * Holds the SDK's run-wide state in one instance, built up front and reached through getInstance,
 * so every caller shares the same callbacks, user, role, config values and UI flags. Setters store
 * what login, config and UI code hand in. Many getters are aliases that forward to one field, so
 * either name always sees the same value. onInit resets only the UI flags and the third-party
 * sign-in and keeps the rest, while clearUserInfo and logout drop only the user. The cached config
 * JSON and the push token are not kept in fields but read from preferences on each call.
 */
package com.tortatix.pwrdsdk_lib.core;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.GameInfo;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyContentBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.bean.param_bean.RecordEvent;
import com.tortatix.pwrdsdk_lib.callback.LoginCallbackAdapter;
import com.tortatix.pwrdsdk_lib.callback.RoleCallbackAdapter;
import com.tortatix.pwrdsdk_lib.manager.LoggedEventManager;
import com.tortatix.pwrdsdk_lib.ui.ActivityMigrationCodeLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;

import java.util.List;
import java.util.Map;

/**
 * The SDK's state for one run: callbacks, the logged-in user, the server config and UI flags.
 */
public class SdkManager {
    /**
     * Built when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    private boolean gatewayInitialized;
    /**
     * Cleared by onInit and by every login result passed through LoginCallbackAdapter, so the
     * login view can be asked for again after each outcome.
     */
    private boolean loginViewShowing;
    /**
     * Cleared by onInit and by ActionResult.openUrl once an activity page has been shown.
     */
    private boolean activityOpening;
    private boolean aiHelpInitialized;

    /**
     * The game's login callback wrapped so that each result first clears loginViewShowing.
     */
    private LoginCallbackAdapter loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;
    private IPwrdSdkAPICallback.IPwrdGetActivityListCallback activityListCallback;
    private RoleCallbackAdapter roleCallback;
    private FragmentPrivacyPolicy.OnPrivacyStateListener privacyStateListener;
    private FragmentPhone.PhoneResultListener phoneResultListener;
    private ActivityMigrationCodeLogin.MCodeLoginListener migrationCodeCallback;

    private UserInfo userInfo;
    private String loginType;
    private ThirdInfo thirdInfo;
    private RoleInfo roleInfo;
    /**
     * Final and created here, so getGameInfo and getDomainConfig always hand out this same object;
     * callers change its contents and never replace it.
     */
    private final GameInfo gameInfo = new GameInfo();
    private final GameDomainConfig domainConfig = new GameDomainConfig();
    private RecordEvent pendingRecordEvent;

    private List<String> languages;
    private String defaultLanguage;
    private Map<String, String> translations;
    private String urlHelp;
    private String urlProtocol;
    private String urlPrivacy;
    private AIHelpConfigBean aiHelpConfig;
    private List<Integer> loginTypes;
    /**
     * Acts as an on/off switch over privacyType; both are applied together in getPrivacyType.
     */
    private int kgPrivacy;
    private int privacyType;
    private PrivacyContentBean privacyContent;
    private PrivacyStateBean privacyState;
    private String pushContract;
    /**
     * Seconds; stays 10 until setNetworkTimeout runs, so getSlowRequestThreshold gives 10000
     * before any config arrives.
     */
    private int networkTimeout = 10;
    private String googleTranslateKey;
    private String platform;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new session: the UI flags and the cached third-party sign-in are cleared.
     */
    public void onInit() {
        // The user, role, login type, callbacks and server config are left as they are; only these
        // three values return to their start state.
        loginViewShowing = false;
        activityOpening = false;
        thirdInfo = null;
    }

    public boolean isInitialized() {
        return gatewayInitialized;
    }

    public void setGatewayInitialized(boolean initialized) {
        gatewayInitialized = initialized;
    }

    public LoginCallbackAdapter getLoginCallback() {
        return loginCallback;
    }

    /**
     * Alias of getLoginCallback; both return the same adapter, or null before setLoginCallback.
     */
    public LoginCallbackAdapter getLoginListener() {
        return getLoginCallback();
    }

    public void setLoginCallback(LoginCallbackAdapter callback) {
        loginCallback = callback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * The tag a logout through SdkApi.logout reports.
     */
    public String getLogoutTag() {
        // A fixed string that does not depend on the user or the login type.
        return "logout";
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback callback) {
        payCallback = callback;
    }

    public IPwrdSdkAPICallback.IPwrdGetActivityListCallback getActivityListCallback() {
        return activityListCallback;
    }

    public void setRoleCallback(RoleCallbackAdapter callback) {
        roleCallback = callback;
    }

    public FragmentPrivacyPolicy.OnPrivacyStateListener getPrivacyStateListener() {
        return privacyStateListener;
    }

    /**
     * Alias of getPrivacyStateListener; the listener is stored by setLegalTermsCallback.
     */
    public FragmentPrivacyPolicy.OnPrivacyStateListener getPrivacyCallback() {
        return getPrivacyStateListener();
    }

    public void setLegalTermsCallback(FragmentPrivacyPolicy.OnPrivacyStateListener listener) {
        privacyStateListener = listener;
    }

    public FragmentPhone.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public void setPhoneResultListener(FragmentPhone.PhoneResultListener listener) {
        phoneResultListener = listener;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMigrationCodeCallback() {
        return migrationCodeCallback;
    }

    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        migrationCodeCallback = listener;
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * getCurrentUser, getLoginUser, getAccount and getCurrentUserInfo all forward to getUserInfo,
     * so each of them gives null after clearUserInfo or logout.
     */
    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public UserInfo getLoginUser() {
        return getUserInfo();
    }

    public UserInfo getAccount() {
        return getUserInfo();
    }

    public UserInfo getCurrentUserInfo() {
        return getUserInfo();
    }

    /**
     * Makes the account of a server login the current user.
     */
    public void setLoginBean(LoginBean loginBean) {
        // A new UserInfo replaces the old one instead of updating it, so an object taken earlier
        // from getUserInfo keeps the previous account's values.
        UserInfo user = new UserInfo();
        user.setUid(loginBean.getUid());
        user.setToken(loginBean.getToken());
        user.setName(loginBean.getUsername());
        user.setAvatar(loginBean.getAvatar());
        // The login type is kept as text through String.valueOf; a number such as 3 is stored as
        // "3".
        user.setType(String.valueOf(loginBean.getLoginType()));
        user.setThirdUsers(loginBean.getThirdUsers());
        userInfo = user;
    }

    public void updateLoginBean(LoginBean loginBean) {
        // Same as setLoginBean: the whole user is replaced, nothing is merged with the previous
        // one.
        setLoginBean(loginBean);
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    public void logout() {
        // Only the user is dropped; callbacks, role, login type and config stay for the next
        // login.
        clearUserInfo();
    }

    /**
     * The way of the current login ("guest", "token", "phone", "third"), handed to the game as the
     * login callback's extra.
     */
    public void setLoginType(String type) {
        loginType = type;
    }

    public String getLoginExtra() {
        // Returns what setLoginType last stored, or null before any login set it; getLastLoginType
        // returns the same value.
        return loginType;
    }

    public String getLastLoginType() {
        return getLoginExtra();
    }

    public boolean isLoginViewShowing() {
        return loginViewShowing;
    }

    public void setLoginViewShowing(boolean showing) {
        loginViewShowing = showing;
    }

    public boolean isActivityOpening() {
        return activityOpening;
    }

    public void setActivityOpening(boolean opening) {
        activityOpening = opening;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo info) {
        thirdInfo = info;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public String getRoleId() {
        // Each role getter gives null while no role is set, so callers need no separate check;
        // RecordTracker.roleLogin stores the role.
        return roleInfo == null ? null : roleInfo.getRoleId();
    }

    public String getServerId() {
        return roleInfo == null ? null : roleInfo.getServerId();
    }

    public String getRoleName() {
        return roleInfo == null ? null : roleInfo.getRoleName();
    }

    public String getServerName() {
        return roleInfo == null ? null : roleInfo.getServerName();
    }

    public String getRoleLevel() {
        return roleInfo == null ? null : roleInfo.getLevel();
    }

    public String getVipLevel() {
        return roleInfo == null ? null : roleInfo.getVip();
    }

    public GameDomainConfig getDomainConfig() {
        return domainConfig;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The config last cached by LoggedEventManager.saveConfig, or "" before the first fetch.
     */
    public String getConfigJson() {
        // Read from preferences on every call, so a saveConfig done through LoggedEventManager
        // shows up at once without refreshing this class.
        return PreferenceUtil.getString(LoggedEventManager.KEY_CONFIG);
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String language) {
        defaultLanguage = language;
    }

    /**
     * The translate target languages: language code to its name.
     */
    public Map<String, String> getTranslations() {
        return translations;
    }

    /**
     * Alias of getTranslations; both return the map last passed to cacheTranslations.
     */
    public Map<String, String> getSupportedLanguages() {
        return getTranslations();
    }

    public void cacheTranslations(Map<String, String> map) {
        translations = map;
    }

    public String getTranslateApiKey() {
        return googleTranslateKey;
    }

    public void setGoogleTranslateKey(String key) {
        googleTranslateKey = key;
    }

    /**
     * The translate endpoint: the SDK config's "google_translate_url", else Google's.
     */
    public String getTranslateUrl() {
        // Only a thrown RuntimeException selects the fixed endpoint; any value AppConfig returns
        // is passed on unchanged.
        try {
            return AppConfig.getString(App.getContext(), "google_translate_url");
        } catch (RuntimeException e) {
            return "https://translation.googleapis.com/language/translate/v2";
        }
    }

    public String getHelpUrl() {
        return urlHelp;
    }

    public void setUrlHelp(String url) {
        urlHelp = url;
    }

    public String getTermsUrl() {
        return urlProtocol;
    }

    public String getLegalUrl() {
        // Alias of getTermsUrl; both return the URL stored by setUrlProtocol.
        return getTermsUrl();
    }

    public void setUrlProtocol(String url) {
        urlProtocol = url;
    }

    public String getPrivacyUrl() {
        return urlPrivacy;
    }

    public void setUrlPrivacy(String url) {
        urlPrivacy = url;
    }

    public AIHelpConfigBean getAIHelpConfig() {
        return aiHelpConfig;
    }

    public void setAIHelpConfig(AIHelpConfigBean config) {
        aiHelpConfig = config;
    }

    public boolean isAIHelpInitialized() {
        return aiHelpInitialized;
    }

    public void setAIHelpInitialized(boolean initialized) {
        aiHelpInitialized = initialized;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<Integer> types) {
        loginTypes = types;
    }

    /**
     * Both values are stored raw and combined only when read, so changing kgPrivacy later needs no
     * second call with privacyType.
     */
    public void setPrivacy(int kgPrivacy, int privacyType) {
        this.kgPrivacy = kgPrivacy;
        this.privacyType = privacyType;
    }

    /**
     * 0 none, 1 terms screen before login, 2 terms text on the login screen; 0 while the privacy
     * switch (kgPrivacy) is off.
     */
    public int getPrivacyType() {
        // Example: kgPrivacy 1 with privacyType 2 gives 2; kgPrivacy 0, or any value other than 1,
        // gives 0 whatever privacyType holds; before setPrivacy both are 0, so the result is 0.
        return kgPrivacy == 1 ? privacyType : 0;
    }

    public int getLegalTermsType() {
        return getPrivacyType();
    }

    public PrivacyContentBean getPrivacyContentBean() {
        return privacyContent;
    }

    public void setPrivacyContent(PrivacyContentBean content) {
        privacyContent = content;
    }

    public void setPrivacyState(PrivacyStateBean state) {
        privacyState = state;
    }

    public String getPolicyArg() {
        // Gives "" instead of null while no privacy state is set; getDisagreePolicyArg follows the
        // same rule.
        return privacyState == null ? "" : privacyState.getPrivacyContent();
    }

    public String getDisagreePolicyArg() {
        return privacyState == null ? "" : privacyState.getPrivacyContentDisagree();
    }

    public void setPushContract(String contract) {
        pushContract = contract;
    }

    public String getPushContract() {
        return pushContract;
    }

    public String getPushToken() {
        // Read from preferences on each call; this class keeps no copy of the push token.
        return PreferenceUtil.getString("preference_param_push_token");
    }

    /**
     * Network timeout from the config, in seconds.
     */
    public void setNetworkTimeout(int seconds) {
        networkTimeout = seconds;
    }

    /**
     * A request slower than the network timeout is reported as slow; in milliseconds.
     */
    public int getSlowRequestThreshold() {
        // Converts seconds to milliseconds: the default 10 gives 10000, and a configured 15 gives
        // 15000.
        return networkTimeout * 1000;
    }

    public RecordEvent getPendingRecordEvent() {
        return pendingRecordEvent;
    }

    public void setPendingRecordEvent(RecordEvent event) {
        // Holds one event at a time; a new event replaces one that has not been taken yet, and
        // null clears it.
        pendingRecordEvent = event;
    }
}
