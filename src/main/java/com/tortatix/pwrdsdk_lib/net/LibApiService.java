/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface, so Retrofit generates the network
 * code and each method returns a cold RxJava Observable that sends its request only when
 * subscribed. Most methods are form-encoded POSTs: the caller's field map becomes the request
 * body, and the reply is parsed into a StandardBaseResult envelope wrapping a typed bean, or
 * Object where only the envelope matters. Those POSTs carry a static tag_group header, set to user
 * everywhere except the activity list, which uses activity. Three methods depart from this
 * pattern: two streaming GETs and a POST to a caller-supplied address.
 */
package com.tortatix.pwrdsdk_lib.net;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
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
import com.tortatix.pwrdsdk_lib.bean.TranslateBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface LibApiService {

    /**
     * 游客登录
     *
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/login")
    Observable<StandardBaseResult<LoginBean>> guestLogin(@FieldMap Map<String, String> map);

    /**
     * 创建新游客身份
     *
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/new")
    Observable<StandardBaseResult<LoginBean>> newGuest(@FieldMap Map<String, String> map);

    /**
     * token登陆
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> tokenLogin(@FieldMap Map<String, String> map);

    /**
     * 第三方登陆
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> thirdLogin(@FieldMap Map<String, String> map);


    /**
     * 第三方绑定
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindThird(@FieldMap Map<String, String> map);

    /**
     * 绑定手机号
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> phoneBind(@FieldMap Map<String, String> map);


    /**
     * 获取短信验证码
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/get/sms/captcha")
    Observable<StandardBaseResult<Object>> getSmsCode(@FieldMap Map<String, String> map);

    /**
     * 手机号登陆
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> phoneLogin(@FieldMap Map<String, String> map);

    /**
     * 获取设备列表
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDevices(@FieldMap Map<String, String> map);


    /**
     * 删除设备列表
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> map);


    /**
     * 创建海外订单
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrder(@FieldMap Map<String, String> map);

    /**
     * 创建OneStore订单
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> oneStoreCreateOrder(@FieldMap Map<String, String> map);


    /**
     * 海外订单验证
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> map);

    /**
     * 删除账号
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> map);

    /**
     * 恢复已删除的账号
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/recover")
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> map);

    /**
     * 删除失效的token
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> tokenDelete(@FieldMap Map<String, String> map);

    /**
     * SDK配置信息获取
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/config/get")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> map);

    /**
     * 创建邀请码
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/inherit/code/create")
    Observable<StandardBaseResult<InheritCode>> inheritCodeCreate(@FieldMap Map<String, String> map);

    /**
     * 邀请码登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/inherit/code/login")
    Observable<StandardBaseResult<LoginBean>> inheritCodeLogin(@FieldMap Map<String, String> map);

    /**
     * 获取最新的广告视频
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/advertisement/get")
    Observable<StandardBaseResult<AdvertisementVideoBean>> getAdvertisement(@FieldMap Map<String, String> map);

    /**
     * 下载视频
     *
     * @param range
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadAdVideo(@Header("RANGE") String range, @Url String url);

    /**
     * 下载图片
     *
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadImageByLink(@Url String url);

    /**
     * 获取手机归属区号
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getPhoneCountryCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<TranslateBean> translateByGoogle(@FieldMap Map<String, String> dest, @Url String url);


    /**
     * 获取活动列表
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:activity")
    @POST("/c/api/activity/list")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> map);


    /**
     * 获取IP定位接口
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/ip/getData")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocationData(@FieldMap Map<String, String> map);

    /**
     * 上报玩家信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> registerPwrdPush(@FieldMap Map<String, String> map);

    /**
     * 关闭账号（不可恢复
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> deleteWithoutRecover(@FieldMap Map<String, String> map);

    /**
     * k币余额查询
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/config/get/kg")
    Observable<StandardBaseResult<KgBean>> getKg(@FieldMap Map<String, String> map);

    /**
     * 第三方用户信息获取
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> thirdGetUserInfo(@FieldMap Map<String, String> map);

    /**
     * Fetches the device's privacy state, which comes back as a PrivacyStateBean inside the
     * standard envelope. Like the other user-group calls, the request fields come from the
     * caller's map, and nothing in this interface adds parameters on its own.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> map);

    /**
     * Posts to the privacy read endpoint. The payload type is Object, so callers can only tell
     * success from failure through the StandardBaseResult envelope, not from any returned data.
     * Because the Observable is cold, nothing is sent until the caller subscribes.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/privacy/read")
    Observable<StandardBaseResult<Object>> notifyPrivacyRead(@FieldMap Map<String, String> map);

    /**
     * 获取游戏日志登录间隔
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/event/log/roleLoginLogInterval")
    Observable<StandardBaseResult<RoleLoginIntervalBean>> getRoleLoginLogInterval(@FieldMap Map<String, String> map);

    /**
     * 游戏日志上报
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> eventLogGet(@FieldMap Map<String, String> map);
}
