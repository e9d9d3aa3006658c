/*
 * Shows a prompt after the login token is rejected and, when the user confirms, repeats sign-in
 * with the login type passed in under LOGIN_TYPE. onInitData reads that type and the confirm
 * button branches on it: 0 runs guest login, 7 opens the phone login dialog, and any other value
 * runs third-party authorization followed by a server thirdLogin call. Each successful path saves
 * the token through LoginAssistPlatform, reports success and finishes this fragment. Guest and
 * third-party failures, third-party cancels and the cancel button all switch to
 * FragmentLoginToken, and the failures and cancels are reported.
 */
package com.tortatix.pwrdsdk_lib.ui;

import app.login.sdk.LoginInfo;
import third.login.api.ThirdLoginCallback;
import third.login.api.ThirdLoginManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.ThirdAssist;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

/**
 * Shown when the login token is invalid; lets the user log in again with the previous login type.
 */
public class FragmentTokenErrorUI extends BaseLanguageFragment {
  private static final String TAG = "---FragmentTokenErrorUI---";

  /**
   * Argument key for the server login type, which must be stored as an int; if the key is missing,
   * getInt yields 0 and confirm falls through to guest login.
   */
  public static final String LOGIN_TYPE = "login_type";
  /**
   * Server-side login type that picks the confirm branch: 0 for guest, 7 for phone, anything else
   * for third-party, where ConvertUtil.getThirdType maps it to the third-party SDK type.
   */
  private int mServerLoginType;

  @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
  Button mGlobalTokenErrorCancel;

  @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
  Button mGlobalTokenErrorEnsure;

  @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
  TextView mTvTokenErrorMsg;

  @Override
  protected String getLayoutId() {
    return "global_fragment_token_error";
  }

  @Override
  protected void onInitView() {
    setViews();
  }

  @Override
  protected void onInitData() {
    // With no arguments the field keeps its default 0, so confirm runs guest login.
    if (getArguments() != null) {
      mServerLoginType = getArguments().getInt(LOGIN_TYPE);
    }
  }

  @Override
  protected void refreshViewForLanguageChanged(Context context) {
    refreshLanguageText(context);
  }

  /**
   * Empty body, so this fragment's back handling does nothing and the two buttons remain the way
   * off this screen.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Called both at setup and on language change, so all three texts are re-read for the current
   * locale.
   */
  private void refreshLanguageText(Context context) {
    mGlobalTokenErrorEnsure.setText(AppConfig.getString(context, "global_lib_login"));
    mGlobalTokenErrorCancel.setText(AppConfig.getString(context, "global_lib_create_cancel"));
    mTvTokenErrorMsg.setText(AppConfig.getString(context, "global_lib_token_error"));
  }

  private void setViews() {
    refreshLanguageText(mActivity);

    //取消
    mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_login_cancel"));
      }
    });

    //确定
    mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Example: a stored type of 7 opens the phone dialog, and a type of 3 goes to thirdAuth,
        // which converts 3 with ConvertUtil.
        if (mServerLoginType == 0) {
          guestLogin();
        } else if (mServerLoginType == 7) {
          phoneLogin();
        } else {
          thirdAuth();
        }
      }
    });
  }

  private void phoneLogin() {
    //吊起手机登录框
    ThirdAssist.startTransparentPhoneLogin(mActivity, new FragmentPhone.PhoneResultListener() {
      @Override
      public void onSuccess(LoginBean loginBean) {
        // The token is saved before success is reported and before the fragment finishes.
        LoginAssistPlatform.saveTokenAndLogin(mActivity, loginBean);
        RecordReporter.reportLoginSuccess(mActivity, ConvertUtil.toRecordLoginType(loginBean.getLoginType()), loginBean.getUid(), "user");
        finishSelf();
      }

      // Cancelling the phone dialog leaves this prompt on screen, so the user can pick again.
      @Override
      public void onCancel() {
      }
    });
  }

  private void thirdAuth() {
    // Works in two steps: the third-party SDK returns LoginInfo, which is converted to ThirdInfo
    // and sent to the server along with the same server login type.
    ThirdLoginManager.getInstance().login(mActivity, ConvertUtil.getThirdType(mServerLoginType), new ThirdLoginCallback() {
      @Override
      public void onLoginSuccess(LoginInfo loginInfo) {
        thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(loginInfo));
      }

      @Override
      public void onLoginFail(@NonNull Throwable throwable) {
        LogUtil.error(TAG + "三方登录失败");
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_authority_fail"));
        switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
        // A failure is reported as "102:third_auth_fail : " plus the throwable message, while a
        // cancel below is reported as the fixed "101:101".
        RecordReporter.reportLoginFail(mActivity, ConvertUtil.toRecordLoginType(mServerLoginType), "user", "102:third_auth_fail : " + throwable.getMessage());
      }

      @Override
      public void onLoginCancel() {
        LogUtil.error(TAG + "三方登录取消");
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_login_cancel"));
        switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);

        RecordReporter.reportLoginFail(mActivity, ConvertUtil.toRecordLoginType(mServerLoginType), "user", "101:101");
      }
    });
  }

  private void thirdLogin(int serverType, ThirdInfo thirdInfo) {
    ApiServiceManager.thirdLogin(mActivity, serverType, thirdInfo, new BaseUiObserver<LoginBean>(mActivity) {
      @Override
      protected void onSuccess(LoginBean result) {
        LoginAssistPlatform.saveTokenAndLogin(mActivity, result);
        RecordReporter.reportLoginSuccess(mContext, ConvertUtil.toRecordLoginType(result.getLoginType()), result.getUid(), "user");
        finishSelf();
      }

      @Override
      protected void onError(int errorCode, String errorMsg) {
        LogUtil.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);

        // Only error code -1 shows the generic prompt toast; every code is logged, returns the
        // user to FragmentLoginToken and is reported as "code:message".
        if (errorCode == -1) {
          ToastUtil.show(AppConfig.getString(mActivity, "global_lib_warm_prompt_hint"));
        }
        switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
        RecordReporter.reportLoginFail(mContext, ConvertUtil.toRecordLoginType(serverType), "user", String.valueOf(errorCode) + ":" + errorMsg);
      }

      @Override
      protected String getTag() {
        // The observer's tag is this fragment instance's string form.
        return FragmentTokenErrorUI.this.toString();
      }
    });
  }

  private void guestLogin() {
    ApiServiceManager.guestLogin(mActivity, new BaseUiObserver<LoginBean>(mActivity) {
      @Override
      protected void onSuccess(LoginBean loginBean) {
        LoginAssistPlatform.saveTokenAndLogin(mActivity, loginBean);
        // Guest logins are reported with the fixed record type "ge" instead of converting the
        // bean's login type.
        RecordReporter.reportLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
        finishSelf();
      }

      @Override
      protected void onError(int errorCode, String errorMsg) {
        LogUtil.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);

        if (errorCode == -1) {
          ToastUtil.show(AppConfig.getString(mActivity, "global_lib_warm_prompt_hint"));
        }
        switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
        RecordReporter.reportLoginFail(mContext, "ge", "user", String.valueOf(errorCode) + ":" + errorMsg);
      }

      @Override
      protected String getTag() {
        return FragmentTokenErrorUI.this.toString();
      }
    }, true);
  }
}
