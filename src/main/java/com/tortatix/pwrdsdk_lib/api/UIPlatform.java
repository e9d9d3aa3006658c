/*
 * Static entry points that open SDK screens: login (optionally after legal terms), account binding
 * and the user center, plus a switch-account action that clears the session. The login and
 * user-center entries pass guards in a fixed order: first a fast-click debounce, then a CheckUtil
 * check, then a state check on the SdkManager singleton, before reporting the call by name through
 * RecordReporter. SdkManager holds the shared state read here: the login-view-showing flag, the
 * current account, the legal terms type and the login callback. Screens open as ActivityUserCenter
 * hosting a given fragment class.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.content.Context;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountBind;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;

public class UIPlatform {
    /**
     * 显示 SDK 登录界面，需要时先展示法律条款
     */
    public static void showLoginByPwrdView(final Context context) {
        // The debounce is keyed by the entry name, so rapid repeat calls return before any other
        // check or report runs.
        if(FastClickUtil.isFastClick("loginByPwrdView")){
            return;
        }
        if (!CheckUtil.isCallAllowed(context, "loginByPwrdView")) {
            return;
        }
        // Allows only one login view at a time: the flag is set before anything is shown, so a
        // second call while it is true returns silently.
        if(SdkManager.getInstance().isLoginViewShowing()) {
            return;
        }
        SdkManager.getInstance().setLoginViewShowing(true);
        RecordReporter.reportByName(context, "callloginByPwrdView");
        showAgreementThenLogin(context);
    }

    /**
     * 打开账号绑定界面，须在登录之后调用
     */
    public static void showBindByPwrdView(Context context) {
        // Binding needs a logged-in account; with none the call only logs and opens nothing.
        if(SdkManager.getInstance().getAccount() == null){
            LogUtil.error("---UIPlatform---showBindByPwrdView must call after login");
            return;
        }

        Bundle bundle = new Bundle();
        // The flag is sent to ActivityUserCenter in the same bundle as the FragmentAccountBind
        // class.
        bundle.putBoolean("from_js_call", true);
        context.startActivity(ActivityUserCenter.getIntent(context, FragmentAccountBind.class, bundle));
    }

    private static void showAgreementThenLogin(final Context context) {
        // Legal terms type 0 or 2 goes straight to login, and type 1 fetches the terms and logs in
        // only after agreement; any other value takes neither branch.
        if (SdkManager.getInstance().getLegalTermsType() == 0
                || SdkManager.getInstance().getLegalTermsType() == 2) {
            LoginAssistPlatform.loginByPwrdView(context);
        } else if (SdkManager.getInstance().getLegalTermsType() == 1) {
            // 类型 1：先同意法律条款再登录
            LoginAssistPlatform.fetchLegalTerms(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
                @Override
                public void onAgreed() {
                    LoginAssistPlatform.loginByPwrdView(context);
                }

                @Override
                public void onDisagreed() {
                    // Declining the terms skips login and reports the refusal through the login
                    // callback.
                    SdkManager.getInstance().getLoginCallback().onDisagreePrivacy();
                }
            });
        }
    }

    /**
     * 切换账号：清除当前登录状态并通知登出回调
     */
    public static void switchAccount(Context context) {
        if (!CheckUtil.isCallAllowed(context, "uiSwitchAccount")) {
            return;
        }

        RecordReporter.reportByName(context, "calluiSwitchAccount");

        // The preference write and clearUserInfo both run before the logout callback, so the
        // callback sees the session already cleared.
        PreferenceUtil.put("preference_param_show_login_token", true);
        SdkManager.getInstance().clearUserInfo();
        // The logout callback is optional here; with none set, the state is still cleared.
        if(SdkManager.getInstance().getLoginCallback() != null){
            SdkManager.getInstance().getLoginCallback().onLogoutSuccess("ui_switch");
        }
    }

    /**
     * The callback is dereferenced on both the fail and success paths, so it must be non-null;
     * debounced or disallowed calls return without invoking it.
     */
    public static void openUserCenter(Context context, final IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        if(FastClickUtil.isFastClick("userCenterByPwrdView")){
            return;
        }

        if (!CheckUtil.isCallAllowed(context, "userCenterByPwrdView")) {
            return;
        }
        RecordReporter.reportCalluserCenterByPwrdView(context);

        // Fails through the callback when the SDK is not initialized or no account is logged in;
        // the call has already been reported above.
        if(!SdkManager.getInstance().isInitialized() || SdkManager.getInstance().getAccount() == null){
            LogUtil.debug("---UIPlatform---is Init? " +SdkManager.getInstance().isInitialized());
            callback.onOpenFail();
            return;
        }

        context.startActivity(ActivityUserCenter.getIntent(context, FragmentUserCenter.class));
        // Success is reported as soon as startActivity returns, not when the screen becomes
        // visible.
        callback.onOpenSuccess();
    }
}
