/*
 * Static helpers that run a third-party authentication through ThirdLoginManager and, on success,
 * cache the result in SdkManager before passing it to a server call (login, bind or user lookup)
 * whose observer handles the reply. Authentication cancel and failure become codes 101 and 102,
 * reported either to a caller-supplied callback or to the global login listener. The phone and
 * migration-code screens are opened by first storing the result listener on SdkManager and then
 * starting the activity with its options in a Bundle.
 */
package com.tortatix.pwrdsdk_lib.init;

import app.login.sdk.LoginInfo;
import third.login.api.ThirdLoginCallback;
import third.login.api.ThirdLoginManager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityMigrationCodeLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentMigrationCodeLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

public class ThirdAssist {
    /**
     * 保存第三方登录结果
     *
     * @param type 第三方登录类型
     * @param ret  第三方登录结果
     */
    public static void saveThirdInfo(String type, LoginInfo ret) {

        // A new ThirdInfo is built on each call, so it replaces any earlier cached third-party
        // result; ret must be non-null because every getter is called on it.
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(type);
        thirdInfo.setThirdId(ret.getId());
        thirdInfo.setThirdAuthToken(ret.getToken());
        thirdInfo.setThirdUsername(ret.getUsername());
        thirdInfo.setThirdEmail(ret.getEmail());
        thirdInfo.setThirdAvatar(ret.getAvatar());
        thirdInfo.setGoogleId(ret.getGoogleId());
        //将第三方信息添加到缓存中
        SdkManager.getInstance().setThirdInfo(thirdInfo);
    }

    /**
     * 打开手机号登录界面
     */
    public static void startPhoneLogin(Context context, FragmentPhone.PhoneResultListener listener) {
        // Login mode, opaque screen; startPhoneActivity below opens the same screen with the login
        // flag off.
        startOpaquePhoneActivity(context, true, listener);
    }

    /**
     * 打开透明的手机号登录界面
     */
    public static void startTransparentPhoneLogin(Context context, FragmentPhone.PhoneResultListener listener) {
        startTransparentPhoneActivity(context, true, listener);
    }

    /**
     * 第三方登录操作
     */
    public static void thirdPartyLogin(final Context context, final int type) {
        // The int type is converted twice: to the third-party type string for the auth SDK and for
        // the cache, and to a record type for failure reporting.
        ThirdLoginManager.getInstance().login(context, ConvertUtil.getThirdType(type), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo ret) {
                saveThirdInfo(ConvertUtil.getThirdType(type), ret);
                // The third info is read back from SdkManager, so saveThirdInfo must run first;
                // GameThirdLoginObserver handles the server response.
                ApiServiceManager.thirdLogin(context, type, SdkManager.getInstance().getThirdInfo(), new GameThirdLoginObserver(context, type));
            }

            @Override
            public void onLoginCancel() {
                // A login listener must already be registered on SdkManager, otherwise this call
                // throws a NullPointerException.
                SdkManager.getInstance().getLoginListener().onLoginCancel();
                RecordReporter.reportLoginFail(context, ConvertUtil.getRecordType(type), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                // The failure reaches the listener as code 102 with the stored login extra, while
                // the report also carries the exception message, e.g. "102:third_auth_fail :
                // timeout".
                SdkManager.getInstance().getLoginListener().onLoginFail(102, "third_auth_fail", SdkManager.getInstance().getLoginExtra());
                RecordReporter.reportLoginFail(context, ConvertUtil.getRecordType(type), "user", "102:third_auth_fail : " + e.getMessage());
            }
        });
    }

    /**
     * 只绑定第三方，不进行登录操作
     */
    public static void thirdPartyBind(final Context context, final int type, final String guestToken, final String guestUid, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        ThirdLoginManager.getInstance().login(context, ConvertUtil.getThirdType(type), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo ret) {
                saveThirdInfo(ConvertUtil.getThirdType(type), ret);
                // Binding uses the guest token and uid passed in, not a logged-in user, and the
                // bind result goes to the caller's callback through GameThirdBindObserver.
                ApiServiceManager.bindThird(context, guestToken, guestUid, type, SdkManager.getInstance().getThirdInfo(), new GameThirdBindObserver(context, callback));
            }

            @Override
            public void onLoginCancel() {
                // Unlike thirdPartyLogin, cancel and failure here go only to the callback and are
                // not sent to RecordReporter.
                callback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                LogUtil.log("---ThirdAssistPlatform---三方认证失败");
                callback.onBindFail(102, "third_auth_fail");
            }
        });
    }

    /**
     * 第三方检测，先进行第三方认证再查询用户信息
     */
    public static void checkThirdPartyUser(final Context context, final int type, final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        ThirdLoginManager.getInstance().login(context, ConvertUtil.getThirdType(type), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo ret) {
                saveThirdInfo(ConvertUtil.getThirdType(type), ret);
                // Needs a logged-in user on SdkManager, since its token is read here; with none
                // set this throws a NullPointerException.
                ApiServiceManager.thirdGetUserInfo(context, type, SdkManager.getInstance().getLoginUser().getToken(), SdkManager.getInstance().getThirdInfo(), new GameThirdGetInfoObserver(context, callback));
            }

            @Override
            public void onLoginCancel() {
                callback.onCheckFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                callback.onCheckFail(102, "third_auth_fail");
            }
        });
    }


    public static void startPhoneActivity(Context context, FragmentPhone.PhoneResultListener listener) {
        // Opens the same opaque phone screen as startPhoneLogin but with the login flag false.
        startOpaquePhoneActivity(context, false, listener);
    }

    /**
     * 开启透明的手机号输入界面
     */
    private static void startTransparentPhoneActivity(Context context, boolean isLogin, FragmentPhone.PhoneResultListener listener) {
        startPhoneActivityWithOptions(context, isLogin, true, listener);
    }

    /**
     * 开启不透明的手机号输入界面
     */
    private static void startOpaquePhoneActivity(Context context, boolean isLogin, FragmentPhone.PhoneResultListener listener) {
        startPhoneActivityWithOptions(context, isLogin, false, listener);
    }

    private static void startPhoneActivityWithOptions(Context context, boolean isLogin, boolean isTransparent, FragmentPhone.PhoneResultListener listener) {
        // The listener is kept on the SdkManager singleton rather than in the Intent, so a later
        // call replaces it before the earlier screen reports back.
        SdkManager.getInstance().setPhoneResultListener(listener);
        Bundle data = new Bundle();
        // These two keys carry the transparency and login-mode choices to the phone screen.
        data.putBoolean("activity_phone_transparent_key", isTransparent);
        data.putBoolean("fragment_phone_login_key", isLogin);
        context.startActivity(ActivityPhone.getIntent(context, FragmentPhone.class, data));
    }

    /**
     * 打开迁移码登录界面
     */
    public static void startMigrationCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        // Same pattern as the phone screen: the listener is cached on SdkManager and only the
        // transparency flag travels in the Bundle.
        SdkManager.getInstance().setMCodeLoginListener(listener);
        Bundle data = new Bundle();
        data.putBoolean("is_transparent", isTransparent);
        context.startActivity(ActivityMigrationCodeLogin.getIntent(context, FragmentMigrationCodeLogin.class, data));
    }
}
