/*
 * Builds and sends the SDK's account, login, payment, push, privacy, translation and activity
 * requests through the shared ApiClient singleton. Most methods fill a fresh HashMap with form
 * values, turning nulls into empty strings with nullToEmpty. They then pass the map through
 * addCommonParams, which adds appId, an offset-corrected timestamp and an MD5 sign built by
 * signParams. Finally they compose the LibApiService call with a LoadingTransformer, or with
 * explicit IO and main-thread schedulers, and subscribe the caller's observer. getConfig and
 * downloadImage return the stream to the caller instead of subscribing. translateText and
 * downloadImage skip the common parameters.
 */
package com.tortatix.pwrdsdk_lib.net;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.observer.DataObserver;
import com.tortatix.pwrdsdk_base.transformer.LoadingTransformer;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.CryptoUtil;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.EventLogGetBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.InheritCode;
import com.tortatix.pwrdsdk_lib.bean.IpLocationResult;
import com.tortatix.pwrdsdk_lib.bean.KgBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.RoleLoginIntervalBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.TranslateBean;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

public class ApiServiceManager {

    /**
     * Returns the composed stream instead of subscribing, so the caller subscribes and receives
     * the result. The request holds only appId, timestamp and sign, and showingLoading goes to
     * withLoading unchanged.
     */
    public static Observable<StandardBaseResult<GetConfigBean>> getConfig(Context context, boolean showingLoading) {
        return ApiClient.getInstance().createService(LibApiService.class)
                .getConfig(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(showingLoading));
    }

    /**
     * Sends only the common parameters, passes false to withLoading and hands the outcome to
     * observer through its subscription.
     */
    public static void getKg(Context context, DataObserver<KgBean> observer) {
        ApiClient.getInstance().createService(LibApiService.class)
                .getKg(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);
    }

    /**
     * A null phone number or country code goes out as an empty string under its key. That empty
     * value still takes part in the sign, so the request stays signed.
     */
    public static void sendSmsCode(Context context, String phoneNumber, String countryCodeValue, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", nullToEmpty(phoneNumber));
        map.put("countryCode", nullToEmpty(countryCodeValue));
        apiService.getSmsCode(addCommonParams(context, map))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Carries no caller fields, only appId, timestamp and sign, and passes false to withLoading.
     */
    public static void getRoleLoginLogInterval(Context context, DataObserver<RoleLoginIntervalBean> observer) {
        ApiClient.getInstance().createService(LibApiService.class)
                .getRoleLoginLogInterval(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);
    }

    /**
     * Same shape as getRoleLoginLogInterval: common parameters only and false to withLoading, with
     * the result typed as PrivacyStateBean.
     */
    public static void getPrivacyState(Context context, DataObserver<PrivacyStateBean> observer) {
        ApiClient.getInstance().createService(LibApiService.class)
                .getPrivacyState(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);
    }

    /**
     * The guest credentials go under the plain keys token and uid here, whereas bindThird sends
     * guest values under tokenGuest and uidGuest.
     */
    public static void newGuestLogin(Context context, String tokenGuest, String uidGuest, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(tokenGuest));
        params.put("uid", nullToEmpty(uidGuest));
        apiService.newGuest(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Sends token and uid to the tokenDelete endpoint, passes true to withLoading and reports to
     * observer.
     */
    public static void deleteToken(Context context, String token, String uid, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.tokenDelete(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Uses the same endpoint and parameters as deleteToken but no LoadingTransformer. The request
     * is subscribed on the RxJava IO scheduler and observer callbacks arrive on the Android main
     * thread.
     */
    public static void deleteTokenAsync(Context context, String token, String uid, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.tokenDelete(addCommonParams(context, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * isAgree is sent as its decimal text under agree, so 1 becomes "1". No range check is made,
     * so any int passes through.
     */
    public static void notifyPrivacyRead(Context context, int isAgree, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("agree", String.valueOf(isAgree));
        apiService.notifyPrivacyRead(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * uid and token are sent as given after null-to-empty conversion, and true goes to
     * withLoading.
     */
    public static void getDevices(Context context, String uid, String token, DataObserver<DeviceList> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.getDevices(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Phone number, country code and the received SMS code form the login; a null in any of them
     * is sent as an empty string.
     */
    public static void phoneLogin(Context context, String phoneNumber, String countryCode, String smsCode, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        apiService.phoneLogin(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    public static void getPhoneCountryCode(Context context, DataObserver<CountryCodeBean> observer) {
        ApiClient.getInstance().createService(LibApiService.class)
                .getPhoneCountryCode(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Has no caller fields, so the request is only appId, timestamp and sign; isShowingLoading
     * goes to withLoading.
     */
    public static void guestLogin(Context context, DataObserver<LoginBean> observer, boolean isShowingLoading) {
        ApiClient.getInstance().createService(LibApiService.class)
                .guestLogin(addCommonParams(context, new HashMap<String, String>()))
                .compose(new LoadingTransformer(context).withLoading(isShowingLoading))
                .subscribe(observer);
    }

    /**
     * ndid is sent together with uid and token, and all three go through nullToEmpty.
     */
    public static void deleteUser(Context context, String uid, String token, String ndid, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        apiService.deleteUser(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Like deleteTokenAsync, this skips LoadingTransformer: the work runs on the IO scheduler and
     * the result arrives on the main thread. eventsLogged is passed on as one string.
     */
    public static void getEventLog(Context context, String uid, String token, String eventsLogged, DataObserver<EventLogGetBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("eventsLogged", nullToEmpty(eventsLogged));
        apiService.eventLogGet(addCommonParams(context, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void inheritCodeLogin(Context context, String uid, String inheritCode, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        // The 2 is only an initial capacity; the map grows when addCommonParams adds its three
        // keys.
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", nullToEmpty(uid));
        params.put("inheritCode", nullToEmpty(inheritCode));
        apiService.inheritCodeLogin(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * data must be non-null because its getters are called without a check. The individual
     * third-party fields may be null and are sent as empty strings.
     */
    public static void thirdLogin(Context context, int thirdType, ThirdInfo data, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(data.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(data.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(data.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(data.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(data.getThirdAvatar()));
        // third type 5 also carries a googleId
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(data.getGoogleId()));
        }
        apiService.thirdLogin(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    public static void oneStoreCreateOrder(Context context, String uid, String gameOrderId, String gameRoleId, String gameServerId, String gamePaySuccessUrl, String orderAmount, String orderCurrency, String productId, String productName, String token, String gameExtraInfo, DataObserver<CreateOrderBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        // deviceInfo is the JSON text of the device-info object that GWSdkPlatform returns for
        // this context, and it is signed like the other values.
        Map<String, String> params = new HashMap<>(13);
        // deviceInfo android设备信息json字符串
        params.put("deviceInfo", nullToEmpty(GWSdkPlatform
                .getInstance().getGWAndroidDeviceInfo(context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // Quantity is always "1", so the order carries one unit whatever orderAmount or productId
        // say.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));
        apiService.oneStoreCreateOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Sends the saved token and uid; showLoading decides what withLoading receives.
     */
    public static void tokenLogin(Context context, String token, String uid, DataObserver<LoginBean> observer, boolean showLoading) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.tokenLogin(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(observer);
    }

    /**
     * The guest account's credentials go under tokenGuest and uidGuest, and the third-party fields
     * are filled exactly as in thirdLogin. data must be non-null.
     */
    public static void bindThird(Context context, String tokenGuest, String uidGuest, int thirdType, ThirdInfo data, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("tokenGuest", nullToEmpty(tokenGuest));
        params.put("uidGuest", nullToEmpty(uidGuest));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(data.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(data.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(data.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(data.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(data.getThirdAvatar()));
        // third type 5 also carries a googleId
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(data.getGoogleId()));
        }
        apiService.bindThird(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Changes and returns the caller's map. appId and timestamp are put first so that signParams
     * covers them, and sign is put last so it is never part of its own hash. A caller key named
     * appId, timestamp or sign is overwritten.
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        params.put("appId", AppConfig.getMetaData(context, "appId"));
        // The current Unix seconds plus an offset kept in preferences; the long addition happens
        // before + "" turns the sum into text. Example: 12345678 ms gives 12345, and an offset of
        // -3 gives "12342".
        params.put("timestamp", System.currentTimeMillis() / 1000 + PreferenceUtil.getLong("preference_param_time_d_value") + "");
        params.put("sign", signParams(context, params));
        return params;
    }

    /**
     * The order of these puts does not matter, because signParams sorts by key before hashing.
     */
    public static void deleteDevice(Context context, String token, String ndid, String uid, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        params.put("uid", nullToEmpty(uid));
        apiService.deleteDevice(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * The thirdAuthToken argument is sent under token, while the ThirdInfo's own token goes under
     * thirdAuthToken, so the request can carry two different tokens.
     */
    public static void thirdGetUserInfo(Context context, int thirdType, String thirdAuthToken, ThirdInfo data, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(thirdAuthToken));
        params.put("thirdId", nullToEmpty(data.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(data.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(data.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(data.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(data.getThirdAvatar()));
        // third type 5 also carries a googleId
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(data.getGoogleId()));
        }
        apiService.thirdGetUserInfo(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Builds the same parameter set as oneStoreCreateOrder, with deviceInfo and a quantity of "1",
     * but calls the createOrder endpoint instead.
     */
    public static void createOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                   String gameServerId, String gamePaySuccessUrl, String orderAmount, String orderCurrency,
                                   String productId, String productName, String token, String gameExtraInfo,
                                   DataObserver<CreateOrderBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        // deviceInfo android设备信息json字符串
        params.put("deviceInfo", nullToEmpty(GWSdkPlatform
                .getInstance().getGWAndroidDeviceInfo(context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // Fixed at "1" here too, so one order always stands for one unit.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));
        apiService.createOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * payType is a long sent as its decimal text, and the two receipt strings are forwarded
     * unchanged apart from null-to-empty conversion. false goes to withLoading.
     */
    public static void confirmOrder(Context context, long payType, String uid, String gameOrderId,
                                    String gameRoleId, String gameServerId, String gatewayOrderId, String token,
                                    String receiptSignatureAndroid, String receiptAndroid, DataObserver<ConfirmOrderBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>(9);
        params.put("payType", nullToEmpty(String.valueOf(payType)));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gatewayOrderId", nullToEmpty(gatewayOrderId));
        params.put("token", nullToEmpty(token));
        params.put("receiptSignatureAndroid", nullToEmpty(receiptSignatureAndroid));
        params.put("receiptAndroid", nullToEmpty(receiptAndroid));

        apiService.confirmOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);
    }

    /**
     * Binds a phone number to the account given by uid and token, using the SMS code the user
     * received.
     */
    public static void phoneBind(Context context, String uid, String token, String phoneNumber, String countryCode, String smsCode, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        apiService.phoneBind(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * openState is sent under openPush as decimal text, so 0 becomes "0". isShowLoading goes to
     * withLoading.
     */
    public static void registerPwrdPush(Context context, String pushToken, String uid, String gameRoleId, String gameServerId, int openState, boolean isShowLoading, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("pushToken", nullToEmpty(pushToken));
        params.put("uid", nullToEmpty(uid));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("openPush", nullToEmpty(String.valueOf(openState)));
        apiService.registerPwrdPush(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(isShowLoading))
                .subscribe(observer);
    }

    /**
     * The deleteToken argument is sent under the key uid and is the only caller field in this
     * request.
     */
    public static void recoverUser(Context context, String deleteToken, DataObserver<LoginBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(deleteToken));
        apiService.recoverUser(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Sends uid and token to deleteWithoutRecover, with true passed to withLoading.
     */
    public static void deleteWithoutRecover(Context context, String uid, String token, DataObserver<Object> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.deleteWithoutRecover(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * The offLineDuration argument is sent under offlineDuration. Every role field is text and
     * goes through nullToEmpty.
     */
    public static void getActivityList(Context context, String uid, String token, String gameServerId,
                                       String gameRoleId, String gameRoleLevel, String gameRoleVipLevel,
                                       String offLineDuration, Map<String, String> extraJsonInfo, DataObserver<ActivityListBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameRoleLevel", nullToEmpty(gameRoleLevel));
        params.put("gameRoleVipLevel", nullToEmpty(gameRoleVipLevel));
        params.put("offlineDuration", nullToEmpty(offLineDuration));
        // extraJSONInfo is added only when a map is given, serialized by JsonUtil. A null map
        // leaves the key out of both the request and the sign.
        if (extraJsonInfo != null) {
            params.put("extraJSONInfo", nullToEmpty(JsonUtil.toJson(extraJsonInfo)));
        }
        apiService.getActivityList(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Capacity 1 is only a starting size, since addCommonParams adds three entries.
     */
    public static void getIpLocation(Context context, DataObserver<IpLocationResult> observer) {
        ApiClient.getInstance().createService(LibApiService.class)
                .getIpLocationData(addCommonParams(context, new HashMap<String, String>(1)))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);
    }

    /**
     * Goes straight to the translate v2 endpoint and bypasses addCommonParams, so it
     * carries no appId, timestamp or sign. text is not passed through nullToEmpty.
     */
    public static void translateText(Context context, String text, BaseObserver<TranslateBean> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>(1);
        params.put("q",text);
        params.put("format","text");
        String local = LocaleUtil.getLanguage(LocaleUtil.getCurrentLocale());
        // Uses the current locale's language when SdkManager lists it among the supported
        // languages, otherwise English. Example: with "fr" missing from that map, target is "en".
        String language = SdkManager.getInstance().getSupportedLanguages().containsKey(local) ? local : Locale.ENGLISH.getLanguage();
        String logInfo = String.format("localLanguage: %s, targetLanguage: %s", local, language);
        LogUtil.debug("---ApiServiceManager---" + logInfo);
        params.put("target", language);
        params.put("key",SdkManager.getInstance().getTranslateApiKey());
        // Both the key and the endpoint address come from SdkManager, and the address is passed to
        // the service next to the parameter map.
        apiService.translateByGoogle(params, SdkManager.getInstance().getTranslateUrl())
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(observer);

    }

    /**
     * Returns a stream of the raw response body for link without any common parameters. The caller
     * must subscribe and read the body.
     */
    public static Observable<ResponseBody> downloadImage(Context context, String link) {
        return ApiClient.getInstance().createService(LibApiService.class)
                .downloadImageByLink(link)
                .compose(new LoadingTransformer(context).withLoading(true));

    }

    /**
     * Takes a BaseUiObserver rather than a DataObserver. uid, token and the chosen inheritCode are
     * signed like the other requests.
     */
    public static void createInheritCode(Context context, String uid, String token, String inheritCode, BaseUiObserver<InheritCode> observer) {
        LibApiService apiService = ApiClient.getInstance().createService(LibApiService.class);
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("inheritCode", nullToEmpty(inheritCode));
        apiService.inheritCodeCreate(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(observer);
    }

    /**
     * Sorts the entries by key, joins only their values (keys are left out), appends the game_key
     * metadata value and returns the MD5 of the result. Example: {uid=7, appId=a, timestamp=12342}
     * sorts to appId, timestamp, uid and hashes "a123427" followed by the game key.
     */
    private static String signParams(Context context, Map<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                // String.compareTo compares UTF-16 code units, so the order is case-sensitive and
                // uppercase letters sort before lowercase ones.
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : list) {
            // A null value adds nothing, so a null and an empty string give the same sign.
            sb.append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(AppConfig.getMetaData(context, "game_key"));

        return CryptoUtil.md5(sb.toString());
    }

    /**
     * Turns null into "" and returns any other string unchanged, so no parameter value sent
     * through it is ever null.
     */
    private static String nullToEmpty(String str) {
        if (null == str) {
            return "";
        }
        return str;
    }
}
