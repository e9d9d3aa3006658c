/*
 * Game-facing entry points for guest, token, phone and third-party login, binding, terms, privacy
 * and account deletion. Each public method first passes CheckUtil.checkFeature under its own
 * feature name. Some also pass a FastClickUtil debounce keyed by name, and most report the call
 * through RecordReporter. Shared state lives on the SdkManager singleton: the login type, the
 * cached ThirdInfo, the current user and the login callback. Work then goes to ApiServiceManager
 * with an observer, or to a ThirdAssist or LoginAssistPlatform UI flow. When a guest, new-guest or
 * token login fails, ErrorDialogHelper shows a dialog whose retry repeats the same call with
 * verbose false, so only the first attempt is reported.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.ThirdAssist;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.GameAccountDeleteObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameNewGuestObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.net.observer.GameTokenLoginObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.utils.ErrorDialogHelper;

public class GamePlatform {
  /**
   * The login type is set to "guest" before the request goes out. verbose only controls whether
   * the call is reported.
   */
  public static void guestLogin(Context context, boolean verbose) {
    if (!CheckUtil.checkFeature(context, "guestLoginByGame")) return;
    if (verbose) {
      RecordReporter.reportCallguestLoginByGame(context);
    }

    SdkManager.getInstance().setLoginType("guest");
    ApiServiceManager.guestLogin(context, new GameGuestLoginObserver(context, new IPwrdSdkAPICallback.ErrorCallback() {
      @Override
      public void onError(int code, String errorMsg) {
        // The retry calls guestLogin again with the same context. Each new failure shows another
        // dialog, so retries can repeat as long as the user keeps tapping.
        final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            guestLogin(context, false);
          }
        };
        ErrorDialogHelper.showError(context, code, errorMsg, retryListener);
      }
    }), false);
  }

  /**
   * When the SDK is not initialized, this only logs an error and carries on; the feature check is
   * what can stop the call. The call and the login start are both reported before the branch on
   * terms type.
   */
  public static void getDeviceToken(Context context, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
    if (!SdkManager.getInstance().isInitialized()) {
      LogUtil.error("---GamePlatform---getDeviceTokens must call after init finished");
    }

    if (!CheckUtil.checkFeature(context, "getDeviceTokens")) return;
    RecordReporter.reportCallgetDeviceTokens(context);
    RecordReporter.reportLoginBegin(context);

    // Legal terms type 1 asks for the legal terms to be agreed before fetching the tokens
    if (SdkManager.getInstance().getLegalTermsType() == 1) {
      requestTokenAfterTerms(context, callback);
    } else {
      // Any terms type other than 1 skips the terms step and fetches the tokens at once.
      LoginAssistPlatform.getDeviceTokens(context, callback);
    }
  }

  /**
   * The registration channel is worked out from loginType, and the login type becomes "token".
   * LoginByGameCallback keeps all four inputs so a retry sends the identical request.
   */
  public static void loginByGame(Context context, String deviceToken, String userId, String loginType,
                                 boolean verbose) {
    if (!CheckUtil.checkFeature(context, "loginByGame")) return;
    if (verbose) {
      RecordReporter.reportCallloginByGame(context);
    }

    // The registration channel comes from the login type name through ConvertUtil.toCode.
    int regChannel = ConvertUtil.toCode(loginType);
    SdkManager.getInstance().setLoginType("token");
    ApiServiceManager.tokenLogin(context, deviceToken, userId, new GameTokenLoginObserver(context,
        regChannel, new LoginByGameCallback(context, deviceToken, userId, loginType)), false);
  }

  /**
   * The fast-click check runs before the feature check, so a rapid second tap returns before
   * anything else runs. An empty terms URL only shows a toast. Otherwise ActivityLogin opens
   * hosting FragmentTitleWebView, with 1002 under "webview_show_type" in its bundle.
   */
  public static void openTerms(Context context) {
    String key = "openTermsByGame";
    if (FastClickUtil.isFastClick(key)) return;
    if (!CheckUtil.checkFeature(context, key)) return;
    RecordReporter.reportCallopenTermsByGame(context);

    if (TextUtils.isEmpty(SdkManager.getInstance().getTermsUrl())) {
      ToastUtil.show(AppConfig.getStringByName(context, "global_lib_warm_prompt_hint"));
    } else {
      Bundle bundle = new Bundle();
      bundle.putInt("webview_show_type", 1002);
      context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, bundle));
    }
  }

  /**
   * The same caller callback goes both to the observer and to NewGuestLoginCallback, which offers
   * a retry on error.
   */
  public static void newGuestLogin(Context context, String token, String user,
                                   boolean verbose, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
    if (!CheckUtil.checkFeature(context, "newGuestLoginByGame")) return;
    if (verbose) {
      RecordReporter.reportCallnewGuestLoginByGame(context);
    }

    // The service takes token, then user, as this method does.
    ApiServiceManager.newGuestLogin(context, token, user, new GameNewGuestObserver(context,
        callback, new NewGuestLoginCallback(context, token, user, callback)));
  }

  /**
   * The login type is set to "phone" before the phone UI starts. On cancel, the registered login
   * callback gets onLoginCancel, but only if one is set.
   */
  public static void loginByMobilePhone(Context context) {
    if (!CheckUtil.checkFeature(context, "loginByMobilePhone")) return;
    SdkManager.getInstance().setLoginType("phone");

    ThirdAssist.startPhoneLogin(context, new FragmentPhone.PhoneResultListener() {
      @Override
      public void onCancel() {
        LogUtil.info("---GamePlatform---loginByMobilePhone onCancel");
        if (SdkManager.getInstance().getLoginCallback() != null) {
          SdkManager.getInstance().getLoginCallback().onLoginCancel();
        }
      }

      @Override
      public void onSuccess(LoginBean loginBean) {
        LogUtil.info("---GamePlatform---loginByMobilePhone onSuccess");
        // A clientDeleted value of 1 sends the user into account recovery instead of saving the
        // token and finishing the login.
        if (loginBean.getClientDeleted() == 1) {
          LoginAssistPlatform.startAccountRecovery(context, loginBean);
        } else {
          LoginAssistPlatform.saveTokenAndLogin(context, loginBean);
        }
      }
    });
  }

  /**
   * Cancel reports a bind failure with code 101 and "third_auth_cancel". On success, the LoginBean
   * is set on SdkManager and written to the account database before the callback runs. The uid and
   * token are then read back from SdkManager's current user.
   */
  public static void bindMobilePhone(Context context, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
    if (!CheckUtil.checkFeature(context, "bindMobilePhone")) return;

    ThirdAssist.startPhoneActivity(context, new FragmentPhone.PhoneResultListener() {
      @Override
      public void onCancel() {
        LogUtil.info("---GamePlatform---bindMobilePhone onCancel");
        callback.onBindFail(101, "third_auth_cancel");
      }

      @Override
      public void onSuccess(LoginBean loginBean) {
        LogUtil.info("---GamePlatform---bindMobilePhone onSuccess");
        SdkManager.getInstance().setLoginBean(loginBean);
        AccountDbManager.getInstance().updateLogin(loginBean);

        callback.onBindSuccess(SdkManager.getInstance().getCurrentUser().getUid(),
            SdkManager.getInstance().getCurrentUser().getToken());
      }
    });
  }

  /**
   * signUp is the code used when a fresh authorization is needed; the condition below decides
   * whether it is.
   */
  public static void thirdLogin(Context context, String thirdType, boolean forceAuthorize) {
    if (FastClickUtil.isFastClick("thirdLoginByGame")) return;
    if (!CheckUtil.checkFeature(context, "thirdLoginByGame")) return;
    RecordReporter.reportCallthirdLoginByGame(context);

    int signUp = ConvertUtil.toCode(thirdType);
    SdkManager.getInstance().setLoginType("third");
    // Authorization runs again unless all of these hold: forceAuthorize is false, a cached
    // ThirdInfo exists, and its type equals thirdType. Only then is the cached ThirdInfo sent straight
    // to the server.
    if (forceAuthorize || SdkManager.getInstance().getThirdInfo() == null
        || !SdkManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
      ThirdAssist.thirdPartyLogin(context, signUp);
    } else {
      ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
      // This branch is reached only when the cached type equals thirdType. So the cached type's
      // code and the observer's code, both from ConvertUtil.toCode, are the same value.
      ApiServiceManager.thirdLogin(context, ConvertUtil.toCode(thirdInfo.getThirdType()), thirdInfo,
          new GameThirdLoginObserver(context, ConvertUtil.toCode(thirdType)));
    }
  }

  /**
   * This follows the same cache rule as thirdLogin, keyed on regChannel, but it does not change
   * the login type. Both paths pass token before user.
   */
  public static void bindThird(Context context, String user, String token, String regChannel,
                               boolean forceAuthorize, IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
    if (FastClickUtil.isFastClick("bindThirdByGame")) return;
    if (!CheckUtil.checkFeature(context, "bindThirdByGame")) return;
    RecordReporter.reportCallguestBindThirdByGame(context);

    int signUp = ConvertUtil.toCode(regChannel);
    if (forceAuthorize || SdkManager.getInstance().getThirdInfo() == null
        || !SdkManager.getInstance().getThirdInfo().getThirdType().equals(regChannel)) {
      ThirdAssist.thirdPartyBind(context, signUp, token, user, callback);
    } else {
      ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
      ApiServiceManager.bindThird(context, token, user,
          ConvertUtil.toCode(thirdInfo.getThirdType()), thirdInfo,
          new GameThirdBindObserver(context, callback));
    }
  }

  /**
   * The debounce, the feature check and the call report all run before the login check. So a call
   * made before login is still reported, then logged and dropped without calling the callback.
   */
  public static void checkThirdUser(Context context, String thirdType, boolean reAuth,
                                    IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
    if (FastClickUtil.isFastClick("checkThirdUserByGame")) return;
    if (!CheckUtil.checkFeature(context, "checkThirdUserByGame")) return;
    RecordReporter.reportCallcheckThirdUserByGame(context);

    if (SdkManager.getInstance().getCurrentUser() == null) {
      LogUtil.info("---GamePlatform---checkThirdUserByGame must call after login");
      return;
    }
    int signUp = ConvertUtil.toCode(thirdType);
    if (reAuth || SdkManager.getInstance().getThirdInfo() == null
        || !SdkManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
      ThirdAssist.checkThirdPartyUser(context, signUp, callback);
    } else {
      ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
      // The cached path sends the current user's token together with the cached ThirdInfo, so no
      // new authorization takes place.
      ApiServiceManager.thirdGetUserInfo(context, ConvertUtil.toCode(thirdInfo.getThirdType()),
          SdkManager.getInstance().getCurrentUser().getToken(), thirdInfo,
          new GameThirdGetInfoObserver(context, callback));
    }
  }

  /**
   * The callback fires only when the user agrees; disagreeing does nothing and never reaches the
   * caller.
   */
  public static void openPrivacyTips(Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback callback) {
    if (FastClickUtil.isFastClick("openPPTipsByGame")) return;
    if (!CheckUtil.checkFeature(context, "openPPTipsByGame")) return;
    RecordReporter.reportCallopenPPTipsByGame(context);

    LoginAssistPlatform.fetchLegalTerms(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
      @Override
      public void onAgreed() {
        callback.onAgree();
      }

      @Override
      public void onDisagreed() {
      }
    });
  }

  /**
   * With no current user, this only logs an error and the callback is never invoked. Otherwise the
   * uid, the token and the device id go to deleteUser.
   */
  public static void deleteAccount(Context context, IPwrdSdkAPICallback.IPwrdDelAccountCallback callback) {
    if (!CheckUtil.checkFeature(context, "deleteAccountByGame")) return;

    final UserInfo info = SdkManager.getInstance().getCurrentUser();
    if (info == null) {
      LogUtil.error("---GamePlatform---deleteAccountByGame must call after login");
    } else {
      ApiServiceManager.deleteUser(context, info.getUid(), info.getToken(),
          DeviceIdUtil.getDeviceId(context), new GameAccountDeleteObserver(context, callback));
    }
  }

  /**
   * Device tokens are fetched only after the legal terms are agreed. Disagreeing ends the flow
   * without calling the callback.
   */
  private static void requestTokenAfterTerms(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
    LoginAssistPlatform.fetchLegalTerms(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
      @Override
      public void onAgreed() {
        LoginAssistPlatform.getDeviceTokens(context, callback);
      }

      @Override
      public void onDisagreed() {
      }
    });
  }

  /**
   * Error handler for newGuestLogin. It keeps the token, the user and the caller callback so a
   * retry sends the same request with verbose false.
   */
  static final class NewGuestLoginCallback implements IPwrdSdkAPICallback.ErrorCallback {
    final Context context;
    final String token;
    final String user;
    final IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback;

    NewGuestLoginCallback(Context context, String token, String user, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
      this.context = context;
      this.token = token;
      this.user = user;
      this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
      RetryNewGuestListener listener = new RetryNewGuestListener(this);
      ErrorDialogHelper.showError(context, code, errorMsg, listener);
    }

    /**
     * A static nested class that reaches the handler through an explicit reference and reuses its
     * stored values on every tap.
     */
    static class RetryNewGuestListener implements DialogInterface.OnClickListener {
      final NewGuestLoginCallback outer;

      RetryNewGuestListener(NewGuestLoginCallback outer) {
        this.outer = outer;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        newGuestLogin(outer.context, outer.token, outer.user, false, outer.callback);
      }
    }
  }

  /**
   * Error handler for loginByGame. It holds deviceToken, userId and loginType for an identical retry
   * with verbose false.
   */
  static final class LoginByGameCallback implements IPwrdSdkAPICallback.ErrorCallback {
    final Context context;
    final String deviceToken;
    final String userId;
    final String loginType;

    LoginByGameCallback(Context context, String deviceToken, String userId, String loginType) {
      this.context = context;
      this.deviceToken = deviceToken;
      this.userId = userId;
      this.loginType = loginType;
    }

    @Override
    public void onError(int code, String errorMsg) {
      ErrorDialogHelper.showError(context, code, errorMsg, new RetryLoginListener(this));
    }

    /**
     * Retry button listener that repeats loginByGame with the stored arguments, with verbose
     * false.
     */
    static class RetryLoginListener implements DialogInterface.OnClickListener {
      final LoginByGameCallback outer;

      RetryLoginListener(LoginByGameCallback outer) {
        this.outer = outer;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        loginByGame(outer.context, outer.deviceToken, outer.userId, outer.loginType, false);
      }
    }
  }
}
