/*
 * Signs a user in through the Naver OAuth SDK and hands the result to the listener as a LoginInfo.
 * isConfigValid() checks two config keys, initSdk() sets up the shared OAuth client, handler and
 * callback, and doLogin() opens the Naver login screen. The handler passes the boolean result to
 * handleLoginResult(), which either reports cancel or failure, or reads the access token and calls
 * fetchUserInfo(). fetchUserInfo() fetches the profile off the main thread, parses it into
 * UserInfoResponseBean and, back on the main thread, checks the result fields before reporting
 * success or failure. A loading dialog stays up while the profile request runs.
 */
package com.tortatix.pwrdsdk_login.naver;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.AppUtil;
import com.tortatix.pwrdsdk_base.util.DialogUtil;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * The OAuth instance, the callback and the handler are static. Each initSdk() replaces them for every
 * instance, so login results always go to the most recently initialised platform.
 */
public class NaverLoginPlatform extends LoginPlatform {
    /**
     * Stays null until the first initSdk(), which is what the null check in release() relies on.
     */
    private static OAuthLogin oauthLogin;
    private static LoginCallback loginCallback;
    private static NaverLoginHandler loginHandler;
    /**
     * Set when the profile request subscribes and dismissed in onNext() or onError().
     */
    private LoadingDialog loadingDialog;

    @Override
    protected boolean isConfigValid() {
        // Any exception while reading either key counts as missing configuration. initSdk() reads the
        // same two keys again without a guard.
        try {
            AppConfig.getConfig(context, "naver_oauth_client_id");
            AppConfig.getConfig(context, "naver_oauth_client_secret");
            return true;
        } catch (Exception e) {
            LogUtil.debug("-----NaverLoginPlatform------naver_oauth_client_id or naver_oauth_client_secret is not config");
            return false;
        }
    }

    @Override
    protected void initSdk() {
        // The SDK client is set up with the configured client id and secret, and the app name as
        // its last argument.
        oauthLogin = OAuthLogin.getInstance();
        oauthLogin.init(
                context,
                AppConfig.getConfig(context, "naver_oauth_client_id"),
                AppConfig.getConfig(context, "naver_oauth_client_secret"),
                AppUtil.getAppName(context)
        );
        // The cast means context must be an Activity here, or a ClassCastException is thrown; the
        // handler keeps it only through a weak reference.
        loginHandler = new NaverLoginHandler((Activity) context);
        // The handler is a static nested class with no reference to this instance, so this
        // callback is its only route back into handleLoginResult().
        loginCallback = this::handleLoginResult;
    }

    @Override
    protected void doLogin() {
        LogUtil.debug("-----NaverLoginPlatform------naver state:" + oauthLogin.getState(context).name());
        // initSdk() must run first, because oauthLogin is only set there. The result comes back
        // through loginHandler, which is why onActivityResult does nothing.
        oauthLogin.startOauthLoginActivity(((Activity) context), loginHandler);
    }

    /**
     * Both branches read state the SDK kept after the login attempt: the stored token on success,
     * or the last error code and description on failure. For example, error code "X" with
     * description "Y" gives an exception message of "X:Y", while the user-cancel code gives
     * onLoginCancel() instead.
     */
    private void handleLoginResult(boolean success){
        if (success) {
            String accessToken = oauthLogin.getAccessToken(context);
            LogUtil.debug("-----NaverLoginPlatform------Naver token received");
            fetchUserInfo(accessToken);
        } else {
            String errorCode = oauthLogin.getLastErrorCode(context).getCode();
            String errorDesc = oauthLogin.getLastErrorDesc(context);
            if (OAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)) {
                listener.onLoginCancel();
            } else {
                listener.onLoginFail(new Exception(errorCode + ":" + errorDesc));
            }
        }
    }

    /**
     * Has one method so the static handler can call a method reference bound to the current
     * instance.
     */
    private interface LoginCallback {
        void onLoginResult(boolean success);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //NOOP
    }

    /**
     * An exception from JsonUtil is thrown out of the map() step and reaches the observer's
     * onError().
     */
    private static UserInfoResponseBean parseUserInfo(String naverResponse) throws Exception {
        LogUtil.info("-----NaverLoginPlatform------" + naverResponse);
        return JsonUtil.fromJson(naverResponse, UserInfoResponseBean.class);
    }

    @Override
    public void release() {
        // This guards a release() call made before initSdk() ever ran.
        if (oauthLogin != null) {
            // The SDK is logged out on every release once a client exists, whether or not a login
            // took place.
            oauthLogin.logout(context);
        }
    }

    /**
     * 根據accessToken獲取使用者資訊
     *
     * @param accessToken 已獲取的accesstoken
     */
    private void fetchUserInfo(final String accessToken) {
        // The request runs on the io scheduler, so the network call stays off the main thread.
        // observeOn moves the result back, so the dialog and listener calls happen on the main
        // thread. The stream is typed Object, which is why map() casts to String.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> callNaverApi(accessToken, emitter))
                .map(json -> parseUserInfo(((String) json)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the thread that called fetchUserInfo(), not on the
                        // io scheduler, so the dialog is shown before the request starts.
                        loadingDialog = DialogUtil.showLoading(context);
                    }

                    @Override
                    public void onNext(Object json) {
                        UserInfoResponseBean userInfoResponseBean = ((UserInfoResponseBean) json);
                        String msg;
                        // All four checks must pass. For example, resultcode "01" with message
                        // "error" fails and gives an exception message of "01:error".
                        if (userInfoResponseBean != null
                                && "00".equals(userInfoResponseBean.getResultCode())
                                && "success".equals(userInfoResponseBean.getMessage())
                                && userInfoResponseBean.getResponse() != null) {
                            UserInfoResponseBean.UserInfo userInfo = userInfoResponseBean.getResponse();
                            final String naverId = userInfo.getId();
                            final String naverNickname = userInfo.getNickname();
                            final String naverEmail = userInfo.getEmail();
                            final String naverAvatar = userInfo.getProfileImage();
                            LogUtil.info("-----NaverLoginPlatform------Naver User Info: " +
                                    "\nnaverId: " + naverId +
                                    "\nnaverNickName: " + naverNickname +
                                    "\nnaverEmail: " + naverEmail +
                                    "\nnaverAvatar: " + naverAvatar);

                            // The Naver access token is passed as the token, and the last argument
                            // is an empty string.
                            LoginInfo info = LoginInfo.create(naverId, accessToken, naverNickname, naverEmail, naverAvatar, "");
                            listener.onLoginSuccess(info);
                        } else {

                            if (userInfoResponseBean == null) {
                                msg = "naver userInfo is null";
                            } else {
                                msg = userInfoResponseBean.getResultCode() + ":" + userInfoResponseBean.getMessage();
                            }
                            listener.onLoginFail(new Exception(msg));
                            if (userInfoResponseBean != null) {
                                LogUtil.debug("-----NaverLoginPlatform------UserInfoResponseBean error:" + userInfoResponseBean.toString());
                            }
                            LogUtil.debug("-----NaverLoginPlatform------getNaverUserInfo:" + msg);
                        }
                        // This runs after both the success and failure branches, so the dialog is
                        // closed after the listener has been called.
                        DialogUtil.dismissLoading(loadingDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.debug("-----NaverLoginPlatform------getNaverUserInfo:" + e.getMessage()
                                + e.toString() + e.getLocalizedMessage());
                        // Exceptions from callNaverApi() or from parsing arrive here.
                        listener.onLoginFail(e);
                        DialogUtil.dismissLoading(loadingDialog);
                    }

                    // Left empty because all handling is done in onNext() and onError().
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 去請求NAVER api
     *
     * @param accessToken 已獲取的accesstoken
     * @param emitter     發射器
     * @throws Exception 請求異常
     */
    private void callNaverApi(String accessToken, ObservableEmitter emitter) throws Exception {
        // The profile endpoint is called with the access token, and the returned string is emitted
        // as the only value. Any exception thrown here goes to onError() through
        // Observable.create.
        String response = oauthLogin.requestApi(context, accessToken, "https://openapi.naver.com/v1/nid/me");
        emitter.onNext(response);
        emitter.onComplete();
    }

    private static class NaverLoginHandler extends OAuthLoginHandler {

        /**
         * A weak reference, so a pending login result does not keep the Activity alive.
         */
        private WeakReference<Activity> activityRef;

        private NaverLoginHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run(boolean success) {
            // The Activity is only checked to see if it is still alive. If it has been collected,
            // the result is logged and dropped, and the listener is never called.
            Context context = activityRef.get();
            if (context != null) {
                loginCallback.onLoginResult(success);
            } else {
                LogUtil.debug("-----NaverLoginPlatform------Naver login error:context is null");
            }
        }
    }
}
