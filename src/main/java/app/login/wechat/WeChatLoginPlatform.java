/*
 * Signs a user in through the WeChat app with the OAuth code flow. initSdk reads the app id and
 * secret, subscribes to SendAuth.Resp events on RxBus and registers the app; doLogin sends an auth
 * request to the WeChat app, and the reply comes back through RxBus rather than onActivityResult.
 * The code from a successful reply is exchanged over HTTP for an access token, that token fetches
 * the user profile, and the union id, token, nickname and avatar become the LoginInfo. Cancels,
 * denials, HTTP errors and error bodies each end in a single listener call.
 */
package app.login.wechat;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;
import app.net.http.HttpClient;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.observer.StringObserver;
import com.tortatix.pwrdsdk_base.transformer.LoadingTransformer;
import com.tortatix.pwrdsdk_base.rxbus.RxBus;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WeChatLoginPlatform extends LoginPlatform {

    /**
     * appId, appSecret and wxApi are set only in initSdk and used by every later step, so doLogin
     * and release need initSdk to have run.
     */
    private String appId;
    private String appSecret;
    private IWXAPI wxApi;

    private void loginWithWeChat() {
        // When the app is missing, a configured hint is shown as a toast and the login fails
        // without sending any request.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(AppConfig.getConfigValue(context, "global_share_no_wx_hint"));
            listener.onLoginFail(new Exception("WeChat not install"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets the later sns/userinfo call succeed; state is a
        // fixed string that is never checked when the reply arrives.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        wxApi.sendReq(req);
    }

    @Override
    protected boolean isConfigValid() {
        try {
            // Both values must be readable; only the absence of an exception matters.
            AppConfig.getConfigValue(context, "wechat_app_id");
            AppConfig.getConfigValue(context, "wechat_app_secret");
            return true;
        } catch (Exception e) {
            LogUtil.error("--WeiXinLoginPlatform--wechat_app_id or wechat_app_secret is not config");
            return false;
        }
    }

    @Override
    protected void initSdk() {
        appId = AppConfig.getConfigValue(context, "wechat_app_id");
        appSecret = AppConfig.getConfigValue(context, "wechat_app_secret");
        // The subscription key is this instance's toString, the same key that release unregisters;
        // handleAuthResp runs for every SendAuth.Resp posted to the bus while the subscription
        // lasts.
        RxBus.getInstance().doSubscribe(this.toString(), SendAuth.Resp.class, (resp) -> handleAuthResp(resp));

        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the same app id that the API instance above was created with.
        wxApi.registerApp(appId);
    }

    /**
     * Left empty because the result arrives through the RxBus subscription made in initSdk.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void doLogin() {
        loginWithWeChat();
    }

    @Override
    public void release() {
        // Undoes both the app registration and the bus subscription; wxApi must already exist, and
        // only initSdk creates it.
        wxApi.unregisterApp();
        RxBus.getInstance().unRegister(this.toString());
    }

    private void handleAuthResp(SendAuth.Resp resp) {
        LogUtil.debug("--WeiXinLoginPlatform--handleAuthResp: code = " + resp.errCode + " ,errStr = " + resp.errStr);

        // Only ERR_OK continues the flow; ERR_USER_CANCEL is reported as a cancel, and every other
        // code, listed or not, as a failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                listener.onLoginFail(new Exception("weChat login: user denied!"));
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                listener.onLoginFail(new Exception("weChat login: unSupport!"));
                break;

            case BaseResp.ErrCode.ERR_OK:
                // resp.code is the authorization code that the token request exchanges for an
                // access token.
                fetchAccessToken(resp.code);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onLoginCancel();
                break;

            default:
                listener.onLoginFail(new Exception("weChat login: other error!"));
                break;
        }
    }

    private void fetchAccessToken(String code) {
        // The blocking HTTP request runs inside the Observable, and RxJava routes any exception
        // thrown by requestAccessToken to the observer's error path.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            requestAccessToken(code, emitter);
        }).compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(new StringObserver() {

                    @Override
                    protected String getTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onSuccess(String result) {
                        WeChatAccessTokenInfo info = JsonUtil.fromJson(result, WeChatAccessTokenInfo.class);
                        // A body without access_token is parsed again as an error object; a reply
                        // holding only errcode and errmsg, for example, yields an exception whose
                        // message is WeChatErrorMsg's toString.
                        if (info != null && !TextUtils.isEmpty(info.getAccessToken())) {
                            fetchUserInfo(info);
                        } else {
                            WeChatErrorMsg errorMsg = JsonUtil.fromJson(result, WeChatErrorMsg.class);
                            listener.onLoginFail(new Exception(errorMsg.toString()));
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        listener.onLoginFail(new Exception(errorMsg));
                    }
                });
    }

    private Request buildUserInfoRequest(WeChatAccessTokenInfo info) {

        return new Request
                .Builder()
                .url(String.format(apiHost() + "sns/userinfo?access_token=%s&openid=%s", info.getAccessToken(),
                        info.getOpenId()))
                .build();
    }

    private void requestAccessToken(String code, ObservableEmitter<String> emitter) throws Exception {
        Request request = buildAccessTokenRequest(code);
        Call call = HttpClient.getInstance().newCall(request);
        // The HTTP status is never checked: the whole body is read into memory and emitted as one
        // string, so error bodies also reach onSuccess and are sorted out there.
        Response response = call.execute();
        String responseTxt = new String(response.body().bytes());
        emitter.onNext(responseTxt);
        emitter.onComplete();
    }

    private void fetchUserInfo(WeChatAccessTokenInfo info) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            requestUserInfo(info, emitter);
        }).compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(new StringObserver() {

                    @Override
                    protected String getTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onSuccess(String result) {
                        WeChatUserInfo userInfo = JsonUtil.fromJson(result, WeChatUserInfo.class);
                        // The union id, not the openid, becomes the user id, and a reply without a
                        // union id is treated as an error body.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUnionId())) {
                            // notify success
                            String weChatId = userInfo.getUnionId();
                            String weChatToken = info.getAccessToken();
                            String weChatName = userInfo.getNickname();
                            String weChatAvatar = userInfo.getHeadImgUrl();
                            LogUtil.debug("--WeiXinLoginPlatform--weChat User Info: \n"
                                    + "weChatId: " + weChatId + "\n"
                                    + "weChatToken: ***" + "\n"
                                    + "weChatName: " + weChatName + "\n"
                                    + "weChatAvatar: " + weChatAvatar);
                            // This flow yields no email address, so the email is passed as "".
                            LoginInfo loginInfo = LoginInfo.create(weChatId, weChatToken, weChatName, "", weChatAvatar, "");
                            listener.onLoginSuccess(loginInfo);
                        } else {
                            WeChatErrorMsg errorMsg = JsonUtil.fromJson(result, WeChatErrorMsg.class);
                            listener.onLoginFail(new Exception(errorMsg.toString()));
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        listener.onLoginFail(new Exception(errorMsg));
                    }
                });
    }

    private void requestUserInfo(WeChatAccessTokenInfo info, ObservableEmitter<String> emitter) throws Exception {
        // Works like requestAccessToken, but for the profile request built from the token and the
        // openid.
        Request request = buildUserInfoRequest(info);
        Call call = HttpClient.getInstance().newCall(request);
        Response response = call.execute();
        String responseTxt = new String(response.body().bytes());
        emitter.onNext(responseTxt);
        emitter.onComplete();
    }

    /**
     * The OAuth API host: the SDK config value wechat_api_host, else WeChat's own host.
     */
    private String apiHost() {
        try {
            return AppConfig.getConfigValue(context, "wechat_api_host");
        } catch (Exception e) {
            return "https://api.weixin.qq.com/";
        }
    }

    /**
     * Sends the app id, the secret and the authorization code with grant_type authorization_code,
     * appending the path to apiHost the same way buildUserInfoRequest does.
     */
    private Request buildAccessTokenRequest(String code) {
        return new Request
                .Builder()
                .url(String.format(apiHost() + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", appId
                        , appSecret, code))
                .build();
    }


}
