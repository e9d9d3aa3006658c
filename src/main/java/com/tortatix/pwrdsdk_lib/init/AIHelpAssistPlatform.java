/*
 * Opens the AIHelp support screens, either the conversation view through showElva or the FAQ list
 * through showFAQs, and starts the AIHelp SDK on demand. The public open methods store a pending
 * flag, the request's parameters, the target language and the caller's callback in static fields.
 * If AIHelp is already initialized, they open the screen at once. Otherwise they show a loading
 * dialog, fetch the remote config and pass its app id, secret and domain to launchAIHelp. The
 * SDK's init callback posts initAIHelp to the main looper, which marks AIHelp as initialized,
 * reports success and replays whichever requests are still flagged.
 */
package com.tortatix.pwrdsdk_lib.init;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.DialogUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.UiConfigObserver;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 初始化帮助类
 *
 */
public class AIHelpAssistPlatform {

    /**
     * Set by openAIHelpWithConfig and cleared by openAIHelpIfPending, so one request shows the
     * conversation screen once, whether init has finished already or finishes later.
     */
    private static volatile boolean pendingPlatform;
    /**
     * Conversation arguments captured at request time and read again through getPlatformData when
     * init completes.
     */
    private static PlatformData pendingPlatformData;
    /**
     * Merged first into both parameter maps, so built-in keys such as roleId or udid overwrite any
     * extra with the same name.
     */
    private static Map<String, String> extraParams;

    private static volatile boolean pendingFaq;
    private static HashMap<String, Object> pendingFaqParams;
    /**
     * Holds the SDK-side language code resolved from the activity locale. applyLanguage converts
     * and applies it once, then sets it to null.
     */
    private static String language;
    /**
     * Only one callback is held at a time. A second open call made before init finishes replaces
     * the first callback, which is then never notified.
     */
    private static IPwrdSdkAPICallback.IOpenAIHelpCallback openCallback;
    /**
     * A weak reference, so this static field does not keep the dialog, and through it the
     * activity, reachable.
     */
    private static WeakReference<LoadingDialog> loadingDialogRef;
    /**
     * Lets startAIHelp launch init at most once, because nothing in this class resets it.
     */
    private static volatile boolean configRequested;

    // AIHelp 初始化完成回调
    private static ELvaChatServiceSdk.OnInitializationCallback mainThreadTask = () -> postInit();

    /**
     * The callback is cleared after it fires, so each request reports success or failure at most
     * once.
     */
    private static void notifyOpenFail() {
        if (openCallback != null) {
            openCallback.onOpenFail();
            openCallback = null;
        }
    }

    private static void notifyOpenSuccess() {
        if (openCallback != null) {
            openCallback.onOpenSuccess();
            openCallback = null;
        }
    }

    /**
     * If the dialog has already been collected, get() returns null and the stale reference is
     * simply left in place.
     */
    private static void dismissLoading() {
        if (loadingDialogRef != null && loadingDialogRef.get() != null) {
            DialogUtil.dismiss(loadingDialogRef.get());
            loadingDialogRef = null;
        }
    }

    private static class PlatformData {
        String playerName;
        String playerUid;
        String serverId;
        HashMap<String, Object> faqParams;
        String showConversationFlag;
    }

    private static class AIHelpLaunchParams {
        String appId;
        String appSecret;
        String domain;
        String playerName;
        String playerUid;

        private AIHelpLaunchParams(String appSecret, String domain, String appId, String playerUid, String playerName) {
            this.appSecret = appSecret;
            this.domain = domain;
            this.appId = appId;
            this.playerUid = playerUid;
            this.playerName = playerName;
        }
    }

    private static PlatformData getPlatformData() {
        return pendingPlatformData == null ? new PlatformData() : pendingPlatformData;
    }

    /**
     * The initialized flag is set first, so any open call from here on goes straight to the SDK.
     * Success is reported before either pending screen is shown.
     */
    private static void initAIHelp() {
        SdkManager.getInstance().setAIHelpInitialized(true);
        dismissLoading();
        notifyOpenSuccess();
        openAIHelpIfPending(getPlatformData());
        // pendingFaqParams is read only when pendingFaq is true, and openFaq sets both together.
        openFaqIfPending(pendingFaqParams);
        LogUtil.info("--AIHelperAssistPlatform--AIHelp init success");
    }

    private static void postInit() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                initAIHelp();
            }
        });
    }

    /**
     * Runs right before a screen is shown, so the request's language applies to it. When both
     * screens are pending, the second one keeps whatever the first one set.
     */
    private static void applyLanguage() {
        if (language != null) {
            String aiHelpLanguage = LocaleUtil.toAIHelpLanguage(language);
            LogUtil.debug("--AIHelperAssistPlatform--set AIHelp language (sdk type): " + language);
            LogUtil.debug("--AIHelperAssistPlatform--set AIHelp language (AIHelp type): " + aiHelpLanguage);
            ELvaChatServiceSdk.setSDKLanguage(aiHelpLanguage);
            language = null;
        }
    }

    /**
     * The FAQ map is built before the init check, so it is ready for both the immediate and the
     * deferred path. buildFaqParams reads the show-VIP flag from SdkManager's AIHelp config, so
     * that config must already be set.
     */
    public static void openFaq(Activity activity, String uid, String roleId, String roleName, String serverId,
            IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        pendingFaq = true;
        language = LocaleUtil.getSupportedLanguage(LocaleUtil.getLocale(activity));
        openCallback = iOpenAIHelpCallback;
        pendingFaqParams = AIHelpAssistPlatform.buildFaqParams(activity, uid, roleName, roleId, serverId);
        // When AIHelp is already initialized, the FAQ opens now. Otherwise it opens later from
        // initAIHelp, after fetchConfig succeeds.
        if (SdkManager.getInstance().isAIHelpInitialized()) {
            notifyOpenSuccess();
            openFaqIfPending(pendingFaqParams);
        } else {
            loadingDialogRef = new WeakReference<>(DialogUtil.show(activity));
            fetchConfig(activity, uid, roleName);
        }
    }

    public static void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    /**
     * Silent pre-initialization. It requires an AIHelp config to be present, no earlier request
     * from this method, and AIHelp not yet initialized. It sets no pending flag, so initAIHelp
     * opens nothing unless an open call arrives in the meantime.
     */
    public static void startAIHelp(final Activity activity, final String uid, final String roleName) {
        AIHelpConfigBean aiHelpConfigBean = SdkManager.getInstance().getAIHelpConfig();
        if (aiHelpConfigBean == null || configRequested || SdkManager.getInstance().isAIHelpInitialized()) {
            return;
        }
        configRequested = true;
        launchAIHelp(activity,
                new AIHelpLaunchParams(aiHelpConfigBean.getAppSecret(), aiHelpConfigBean.getDomain(),
                        aiHelpConfigBean.getAppId(), uid, roleName));
    }

    public static void openAIHelpWithConfig(Activity activity, String uid, String roleId,
            String roleName, String serverId,
            IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        pendingPlatform = true;
        language = LocaleUtil.getSupportedLanguage(LocaleUtil.getLocale(activity));
        openCallback = iOpenAIHelpCallback;
        pendingPlatformData = new PlatformData();
        pendingPlatformData.playerName = roleName;
        pendingPlatformData.playerUid = uid;
        pendingPlatformData.serverId = serverId;
        // getAIHelpConfig must be non-null here. Its show-VIP value becomes the flag that showElva
        // receives.
        pendingPlatformData.showConversationFlag = SdkManager.getInstance().getAIHelpConfig().getShowVip();
        pendingPlatformData.faqParams = buildAIHelpParams(activity, roleId);
        if (SdkManager.getInstance().isAIHelpInitialized()) {
            notifyOpenSuccess();
            openAIHelpIfPending(pendingPlatformData);
        } else {
            loadingDialogRef = new WeakReference<>(DialogUtil.show(activity));
            fetchConfig(activity, uid, roleName);
        }
    }

    /**
     * The remote config is applied and cached, and AIHelp is launched only when the app id, secret
     * and domain are all non-empty. Otherwise, or when the request fails, the dialog is dismissed
     * and failure is reported.
     */
    private static void fetchConfig(final Activity activity, final String uid, final String roleName) {
        ApiServiceManager.getConfig(activity, false)
                .subscribe(new UiConfigObserver(activity, new UiConfigObserver.ConfigCallback() {

                    @Override
                    public void onConfigLoaded(GetConfigBean sdkConfigBean) {
                        InitAssistPlatform.applyConfig(activity, sdkConfigBean);
                        InitAssistPlatform.cacheConfig(activity, sdkConfigBean);
                        AIHelpConfigBean aiHelpConfigBean = SdkManager.getInstance().getAIHelpConfig();
                        if (null != aiHelpConfigBean && !TextUtils.isEmpty(aiHelpConfigBean.getAppId())
                                && !TextUtils.isEmpty(aiHelpConfigBean.getAppSecret()) && !TextUtils
                                .isEmpty(aiHelpConfigBean.getDomain())) {
                            launchAIHelp(activity,
                                    new AIHelpLaunchParams(aiHelpConfigBean.getAppSecret(),
                                            aiHelpConfigBean.getDomain(), aiHelpConfigBean.getAppId(), uid, roleName));
                        } else {
                            dismissLoading();
                            notifyOpenFail();
                            ToastUtil.show(AppConfig.getStringByName(
                                    LocaleUtil.getLocalizedContext(activity, LocaleUtil.getLocale(activity)),
                                    "global_lib_service_not_config"));
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // Only code -1 shows the "service not configured" toast. Other failure
                        // codes reach the caller only through onOpenFail.
                        if (code == -1) {
                            ToastUtil.show(AppConfig.getStringByName(
                                    LocaleUtil.getLocalizedContext(activity, LocaleUtil.getLocale(activity)),
                                    "global_lib_service_not_config"));
                        }
                        dismissLoading();
                        notifyOpenFail();
                    }
                }));
    }

    /**
     * The completion callback is registered before init so that completion cannot be missed. The
     * user id and name are set before init as well.
     */
    private static void launchAIHelp(Activity activity, @NonNull AIHelpLaunchParams params) {
        ELvaChatServiceSdk.setOnInitializedCallback(mainThreadTask);
        ELvaChatServiceSdk.setUserId(params.playerUid);
        ELvaChatServiceSdk.setUserName(params.playerName);
        ELvaChatServiceSdk.init(activity, params.appSecret, params.domain, params.appId);
    }

    @MainThread
    private static void openFaqIfPending(@NonNull HashMap<String, Object> faqParams) {
        // The flag is cleared before showing, so a later replay from initAIHelp does not open the
        // FAQ a second time.
        if (pendingFaq) {
            pendingFaq = false;
            applyLanguage();
            ELvaChatServiceSdk.showFAQs(faqParams);
        }
    }

    @MainThread
    private static void openAIHelpIfPending(@NonNull PlatformData data) {
        if (pendingPlatform) {
            pendingPlatform = false;
            applyLanguage();
            ELvaChatServiceSdk.showElva(data.playerName, data.playerUid, data.serverId, data.showConversationFlag, data.faqParams);
        }
    }

    /**
     * Example: extras {roleId:"x", channel:"a"} with roleId "r1" produce roleId "r1" and channel
     * "a", alongside the device ids and version code.
     */
    private static HashMap<String, Object> buildAIHelpParams(Context context, String roleId) {
        HashMap<String, Object> params = new HashMap<>();
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        params.put("pwrdSDKVersion", "1.8.0");
        params.put("versionCode", DeviceIdUtil.getVersionCode(context));
        params.put("roleId", roleId);
        params.put("ndid", DeviceIdUtil.getNdid(context));
        params.put("udid", DeviceIdUtil.getUdid(context));
        LogUtil.debug("--AIHelperAssistPlatform-- elva : " + params.toString());
        return params;
    }

    /**
     * Unlike the conversation map, this one also carries the player uid, name, server id and
     * contact-button flag, because showFAQs takes only this map.
     */
    private static HashMap<String, Object> buildFaqParams(Context context, String uid, String roleName, String roleId,
            String serverId) {
        HashMap<String, Object> params = new HashMap<>();
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        params.put("showContactButtonFlag", SdkManager.getInstance().getAIHelpConfig().getShowVip());
        params.put("playerUid", uid);
        params.put("playerName", roleName);
        params.put("serverId", serverId);
        params.put("pwrdSDKVersion", "1.8.0");
        params.put("versionCode", DeviceIdUtil.getVersionCode(context));
        params.put("roleId", roleId);
        params.put("ndid", DeviceIdUtil.getNdid(context));
        params.put("udid", DeviceIdUtil.getUdid(context));
        LogUtil.debug("--AIHelperAssistPlatform-- faq : " + params.toString());
        return params;
    }
}
