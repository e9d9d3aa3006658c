/*
 * Login results mostly meet in two handlers. loginSuccess either saves and reports the account or
 * sends a recoverable deleted account to recovery, then closes the page; loginFail logs, shows a
 * message and reports the failure. Phone and migration-code login run on other screens and answer
 * through listeners. Third-party login first signs in with the platform SDK and then exchanges
 * that result with the server, while guest login is a single server call. Each path passes a
 * record type string so the reports name the login way.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import app.login.sdk.LoginInfo;
import third.login.api.ThirdLoginCallback;
import third.login.api.ThirdLoginManager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.init.ThirdAssist;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityMigrationCodeLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

/**
 * The login ways of the login pages. Each one that succeeds saves the account, tells the game and
 * closes the login screen; a cancel or a failure leaves the page open, a failure with the server's
 * message.
 */
public abstract class BaseLoginFragment extends BaseLanguageFragment {

    private static final String TAG = "---BaseLoginFragment---";

    private void loginSuccess(Activity activity, LoginBean loginBean, String recordType) {
        // A deleted account that can still be recovered goes to the recovery page instead.
        if (loginBean.getClientDeleted() == 1) {
            LoginAssistPlatform.startAccountRecovery(activity, loginBean);
            finishSelf();
            return;
        }
        LoginAssistPlatform.saveTokenAndLogin(activity, loginBean);
        RecordReporter.reportLoginSuccess(activity, recordType, loginBean.getUid(), "user");
        finishSelf();
    }

    private void loginFail(Activity activity, String recordType, int code, String errorMsg) {
        LogUtil.error(TAG + "login fail: code:" + code + "  errorMsg:" + errorMsg);
        // Code -1 shows the localized generic hint instead of errorMsg; any other code shows the
        // server's text. The report joins both, so code 500 with "busy" gives "500:busy".
        ToastUtil.show(code == -1 ? AppConfig.getString(activity, "global_lib_warm_prompt_hint") : errorMsg);
        RecordReporter.reportLoginFail(activity, recordType, "user", code + ":" + errorMsg);
    }

    protected void phoneLogin(final Activity activity) {
        ThirdAssist.startTransparentPhoneLogin(activity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // The record type comes from the login type in the server's answer, not from a
                // fixed value.
                loginSuccess(activity, loginBean, ConvertUtil.getRecordType(loginBean.getLoginType()));
            }

            // A cancel leaves the login page open and reports nothing.
            @Override
            public void onCancel() {
            }
        });
    }

    protected void migrationCodeLogin(final Activity activity) {
        ThirdAssist.startMigrationCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                loginSuccess(activity, loginBean, ConvertUtil.getRecordType(loginBean.getLoginType()));
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure has no LoginBean to read a type from, so the record type is taken from
                // a fixed login type.
                loginFail(activity, ConvertUtil.getRecordType(13), code, msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    protected void thirdAuth(final Activity activity, Fragment fragment, final int loginType) {
        // Computed once, so the platform result, the server result and every report use the same
        // record type.
        final String recordType = ConvertUtil.getRecordType(loginType);
        ThirdLoginManager.getInstance().login(activity, ConvertUtil.getThirdType(loginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                // The platform's LoginInfo is converted and sent with the original login type. The
                // server's LoginBean then goes through the same success and failure handlers as
                // the other login ways.
                ApiServiceManager.thirdLogin(activity, loginType, ConvertUtil.toThirdInfo(loginInfo), new BaseUiObserver<LoginBean>(activity) {
                    @Override
                    protected void onSuccess(LoginBean result) {
                        loginSuccess(activity, result, recordType);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        loginFail(activity, recordType, errorCode, errorMsg);
                    }

                    @Override
                    protected String getTag() {
                        return BaseLoginFragment.this.toString();
                    }
                });
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                // A platform failure or cancel never reaches the server and skips loginFail. It
                // shows its own localized toast and reports a fixed code, and a failure adds the
                // exception message.
                ToastUtil.show(AppConfig.getString(activity, "global_lib_authority_fail"));
                RecordReporter.reportLoginFail(activity, recordType, "user", "102:third_auth_fail : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                ToastUtil.show(AppConfig.getString(activity, "global_lib_login_cancel"));
                RecordReporter.reportLoginFail(activity, recordType, "user", "101:101");
            }
        });
    }

    protected void guestLogin(final Activity activity, Fragment fragment) {
        ApiServiceManager.guestLogin(activity, new BaseUiObserver<LoginBean>(activity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Guest logins use the fixed record type "ge" for success and failure alike.
                loginSuccess(activity, loginBean, "ge");
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                loginFail(activity, "ge", errorCode, errorMsg);
            }

            @Override
            protected String getTag() {
                return BaseLoginFragment.this.toString();
            }
        }, true);
    }
}
