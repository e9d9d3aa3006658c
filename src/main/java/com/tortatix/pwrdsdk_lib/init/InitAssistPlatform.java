/*
 * Starts the SDK at app launch and keeps the remote configuration applied. init runs an RxJava
 * chain. First it reads or fetches the advertising id on the io thread. Then, on the main thread,
 * it reports startup metrics and sets up ad tracking. Next it loads the cached or default config
 * on io, and finally it applies that config and initializes the gateway on main. On both
 * completion and error the chain ends with callback.finish and a remote config fetch, whose result
 * is copied into SdkManager by applyConfig and cached for the next launch. scheduleRoleLoginRecord
 * separately arms a wake-up alarm for a role-login broadcast.
 */
package com.tortatix.pwrdsdk_lib.init;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.pwrdsdk_ad.AdSdkManager;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.CryptoUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.param_bean.RecordEvent;
import com.tortatix.pwrdsdk_lib.manager.LoggedEventManager;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordHelper;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.record.RoleLoginRecordReceiver;
import com.tortatix.pwrdsdk_lib.net.observer.KgObserver;
import com.tortatix.pwrdsdk_lib.net.observer.UiConfigObserver;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.utils.DomainUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Random;

public class InitAssistPlatform {

    /**
     * Called from initStep on the main thread once the advertising-id step has emitted a value.
     */
    private static void finishInit(Activity activity, long startTime) {
        recordInitMetrics(activity, startTime);
        initAdTracking(activity);
    }

    /**
     * 获取广告id并缓存到sp
     */
    private static String updateAdvertisingId(Context context) {
        // The Play services lookup runs on the io thread that subscribeOn gives the chain's
        // source. Any Exception stores and returns an empty string, so the next launch tries
        // again. Other Throwables also clear the stored value and are then rethrown.
        String advertisingId = "";
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(App.getAppContext()).getId();
        } catch (Exception e) {
            LogUtil.info("---InitAssistPlatform---更新adid到sp文件：" + "");
            PreferenceUtil.putString("preference_param_advertising_id", "");
            return "";
        } catch (Throwable throwable) {
            LogUtil.info("---InitAssistPlatform---更新adid到sp文件：" + "");
            PreferenceUtil.putString("preference_param_advertising_id", "");
            throw throwable;
        }
        LogUtil.info("---InitAssistPlatform---更新adid到sp文件：" + advertisingId);
        PreferenceUtil.putString("preference_param_advertising_id", advertisingId);
        return advertisingId;
    }

    /**
     * A null config is ignored. Optional strings overwrite earlier values only when non-empty, and
     * a zero network timeout keeps the current one. Languages, the AIHelp config, login types and
     * privacy settings are always overwritten. kgLog 1 turns debug logging on, but nothing here
     * turns it off.
     */
    public static void applyConfig(Context context, GetConfigBean cfg) {
        if (cfg == null) {
            return;
        }
        LogUtil.debug("---InitAssistPlatform---updateInitData data : " + cfg.toString());
        DomainUtil.setDomains(context, cfg.getDomains());
        DomainUtil.setActivityProHosts(cfg.getActivityProHosts());
        SdkManager.getInstance().setLanguages(cfg.getLanguages());
        SdkManager.getInstance().setDefaultLanguage(cfg.getLanguageDefault());
        if (!TextUtils.isEmpty(cfg.getUrlHelp())) {
            SdkManager.getInstance().setUrlHelp(cfg.getUrlHelp());
        }
        if (cfg.getKgLog() == 1) {
            LogUtil.setDebug(true);
        }
        if (!TextUtils.isEmpty(cfg.getUrlProtocol())) {
            SdkManager.getInstance().setUrlProtocol(cfg.getUrlProtocol());
        }
        SdkManager.getInstance().setAIHelpConfig(cfg.getAiHelpConfig());
        SdkManager.getInstance().setLoginTypes(ConvertUtil.convertLoginTypes(cfg.getLoginTypes()));
        SdkManager.getInstance().setPrivacy(cfg.getKgPrivacy(), cfg.getPrivacyType());
        if (!TextUtils.isEmpty(cfg.getUrlPrivacy())) {
            SdkManager.getInstance().setUrlPrivacy(cfg.getUrlPrivacy());
            SdkManager.getInstance().setPrivacyContent(cfg.getPrivacyContent());
        }
        if (cfg.getPushContract() != null && !TextUtils.isEmpty(cfg.getPushContract().getContent())) {
            SdkManager.getInstance().setPushContract(cfg.getPushContract().getContent());
        }
        if (cfg.getNetworkTimeout() != 0) {
            SdkManager.getInstance().setNetworkTimeout(cfg.getNetworkTimeout());
        }
        if (!TextUtils.isEmpty(cfg.getGoogleTranslateKey())) {
            SdkManager.getInstance().setGoogleTranslateKey(cfg.getGoogleTranslateKey());
        }
    }

    /**
     * cfg must be non-null because getAiHelpConfig is called directly. context must be an Activity
     * because it is cast for the gateway init.
     */
    public static void initGateway(Context context, GetConfigBean cfg) {
        applyConfig(context, cfg);
        SdkManager.getInstance().setAIHelpConfig(cfg.getAiHelpConfig());

        String gateWayDomain = SdkManager.getInstance().getDomainConfig().getGateWayDomain();
        // Debug mode follows LogUtil.isDebug(), which applyConfig may just have enabled through
        // kgLog. The advertising and AppsFlyer ids come from preferences and may be empty.
        InitParam.Builder builder = new InitParam.Builder()
                .setAppId(23)
                .setAdid(PreferenceUtil.getString("preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getString("preference_param_appsflyer_id"))
                .setDeviceId(DeviceIdUtil.getNdid(context))
                .setPrivateKey(CryptoUtil.aesDecryptSafe(
                        "p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                        "YOUR_DECRYPTION_KEY"))
                .setDebug(LogUtil.isDebug());
        // With no configured gateway domain, the GLOBAL region preset is used; otherwise the
        // explicit URL is used.
        if (TextUtils.isEmpty(gateWayDomain)) {
            builder.setRegionType(RegionType.GLOBAL);
        } else {
            builder.setUrl(gateWayDomain);
        }

        GWSdkPlatform.getInstance().init((Activity) context, builder.build());
        // The initialized flag is set before recordPendingEvent replays any event that was queued
        // while the gateway was not ready.
        SdkManager.getInstance().setGatewayInitialized(true);
        recordPendingEvent(context);
    }

    /**
     * Refreshes the config for later use: a success is applied now and cached for the next
     * launch's loadLocalConfig, while a failure is only logged. The getKg request is started
     * alongside it and does not depend on the config result.
     */
    private static void fetchRemoteConfig(final Activity activity) {
        ApiServiceManager.getConfig(activity, false)
                .subscribe(new UiConfigObserver(activity, new UiConfigObserver.ConfigCallback() {
                    @Override
                    public void onConfigLoaded(GetConfigBean sdkConfigBean) {
                        InitAssistPlatform.applyConfig(activity, sdkConfigBean);
                        InitAssistPlatform.cacheConfig(activity, sdkConfigBean);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        LogUtil.info("---InitAssistPlatform---" + "code: " + code + " errorMsg:" + errorMsg);
                    }
                }));
        ApiServiceManager.getKg(activity, new KgObserver(activity));
    }

    /**
     * Steps run in order: advertising id, metrics and ad tracking on main, cached config load on
     * the io scheduler, then gateway init on main. Any error falls back to gateway init with the
     * default config, so finish and the remote refresh happen on both paths.
     */
    public static void init(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        // Start time for the elapsed-time figure that recordInitMetrics reports with the
        // advertising id.
        final long startNanos = System.nanoTime();
        // Values flow as advertising id (String) to Boolean to GetConfigBean to Boolean.
        // subscribeOn(io) places the emitter, and so the blocking advertising-id lookup, off the
        // main thread.
        Observable.create((ObservableOnSubscribe<String>) emitter -> InitAssistPlatform.fetchAdvertisingId(activity, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .map(advertisingId -> InitAssistPlatform.initStep(activity, startNanos, advertisingId))
                .observeOn(Schedulers.io())
                .map(isInitialized -> InitAssistPlatform.loadConfigStep(activity, isInitialized))
                .observeOn(AndroidSchedulers.mainThread())
                .map(cfg -> InitAssistPlatform.applyConfigStep(activity, cfg))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.info("---InitAssistPlatform---" + e.toString());
                        // Even after an error, the gateway is initialized with the default config
                        // so the SDK stays usable. The finish and the remote refresh then run as
                        // in onComplete.
                        InitAssistPlatform.initGateway(activity, GetConfigBean.getDefaultInstance());
                        callback.finish();
                        InitAssistPlatform.fetchRemoteConfig(activity);
                    }

                    @Override
                    public void onComplete() {
                        callback.finish();
                        InitAssistPlatform.fetchRemoteConfig(activity);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleInitResult((Boolean) value);
                    }

                    public void handleInitResult(Boolean isInitialized) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * A cached id is emitted at once so init is not delayed. The refresh runs after onComplete so
     * preferences hold the newer value afterwards. Without a cached id, the chain waits for the
     * lookup and an empty result is emitted as "".
     */
    private static void fetchAdvertisingId(Activity activity, ObservableEmitter<String> emitter) throws Exception {
        String adid = PreferenceUtil.getString("preference_param_advertising_id");
        LogUtil.info("---InitAssistPlatform---缓存sp中文件adid:" + adid);
        if (TextUtils.isEmpty(adid)) {
            adid = updateAdvertisingId(activity);
            LogUtil.info("---InitAssistPlatform---adid为空 第一次获取到的adid:" + adid);
            emitter.onNext(adid);
            emitter.onComplete();
            return;
        }
        LogUtil.info("---InitAssistPlatform---adid不为空 adid:" + adid);
        emitter.onNext(adid);
        emitter.onComplete();
        updateAdvertisingId(activity);
    }

    /**
     * Falls back to the default config when nothing was cached by cacheConfig.
     */
    private static GetConfigBean loadLocalConfig(Activity activity) {
        GetConfigBean cachedConfig = LoggedEventManager.getInstance().getCachedConfig(activity);
        if (cachedConfig != null) {
            return cachedConfig;
        }
        return GetConfigBean.getDefaultInstance();
    }

    /**
     * These step methods adapt the chain's value types. Each returns true or the config only so
     * the next step receives a value.
     */
    private static Boolean initStep(Activity activity, long startTime, String adid) throws Exception {
        finishInit(activity, startTime);
        return true;
    }

    private static GetConfigBean loadConfigStep(Activity activity, Boolean isInitialized) throws Exception {
        return loadLocalConfig(activity);
    }

    private static Boolean applyConfigStep(Activity activity, GetConfigBean cachedConfig) throws Exception {
        initGateway(activity, cachedConfig);
        return true;
    }

    /**
     * Initializes the two recorders, then sends the advertising-id report with its elapsed time,
     * the device event and the SDK start event, in that order.
     */
    private static void recordInitMetrics(Activity activity, long startTime) {
        RecordReporter.initDfga(activity);
        RecordHelper.init(activity);
        String adid = PreferenceUtil.getString("preference_param_advertising_id");
        Locale locale = Locale.getDefault();
        // Elapsed time spans from init's start through the advertising id fetch. For example,
        // 12,345,678 ns / 1e6 gives "12.3ms".
        double time = System.nanoTime() - startTime;
        RecordReporter.reportGetAdid(activity, adid, String.format(locale, "%.1fms", time / 1000000.0d));
        RecordReporter.recordDeviceEvent(activity);
        RecordReporter.reportStartSdk(activity);
        Log.e("PwrdSdk", "ndid:" + DeviceIdUtil.getNdid(activity));
        Log.e("PwrdSdk", "udid:" + DeviceIdUtil.getUdid(activity));
    }

    /**
     * The AppsFlyer dev key and the Facebook app id are read by name from string resources. The
     * open event is reported after the ad SDK has been initialized.
     */
    private static void initAdTracking(Activity activity) {
        AdSdkManager.getInstance().configBuilder().setActivity(activity)
                .setAfDevKey(AppConfig.getStringByName(activity, "af_dev_key"))
                .setFacebookAppId(AppConfig.getStringByName(activity, "facebook_app_id")).build().init();
        AdSdkManager.getInstance().setDebug(true);
        AdSdkManager.getInstance().setTag("PwrdSdk");
        RecordReporter.reportOpenEvent();
    }

    /**
     * Saved through LoggedEventManager, the same store that loadLocalConfig reads on the next
     * init.
     */
    public static void cacheConfig(Context context, GetConfigBean config) {
        LoggedEventManager.getInstance().saveConfig(context, config);
    }

    /**
     * A random jitter of 0 to 299,999 ms is added to the interval. Example: interval 3,600,000,
     * random 120,000 and elapsed 50,000 give a recordTime of 3,770,000 ms since boot. The same
     * request code and intent are used each time, so AlarmManager replaces any earlier alarm from
     * this method.
     */
    public static void scheduleRoleLoginRecord(Context context, long intervalTime) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RoleLoginRecordReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTime = SystemClock.elapsedRealtime();
        int random = new Random().nextInt(300000);
        long recordTime = (intervalTime + random) + currentTime;
        // The logged date is a wall-clock estimate computed from currentTimeMillis, while the
        // alarm itself uses the elapsed-realtime base.
        LogUtil.debug("RoleLogin record" + "：" + "\ncurrentTime :" + currentTime + "\nintervalTime:" + intervalTime + "\nrandom:" + random + "\nintervalTime+random:" + (random + intervalTime) + "\nrecordTime  :" + recordTime + "\ndata Time   :" + TimeUtil.format(random + intervalTime + System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // The alarm wakes the device on elapsed realtime. API 24+ fires even in Doze, API 19–23
        // fires exactly, and older versions use set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        }
    }

    /**
     * The event is sent through both reporters and the slot is then cleared, so a queued event is
     * replayed at most once.
     */
    private static void recordPendingEvent(Context context) {
        RecordEvent event = SdkManager.getInstance().getPendingRecordEvent();
        if (event != null) {
            RecordReporter.reportEventWithUser(event.getEventName(), event.getParams());
            RecordReporter.reportEventWithUserInfo(context, event.getEventName(), event.getParams());
        }
        SdkManager.getInstance().setPendingRecordEvent(null);
    }
}
