/*
 * Takes the uid, token and hint text from the fragment arguments and offers two server actions on
 * that account. recover calls recoverUser with the uid; on success it saves the returned token,
 * logs in and closes the page. deleteForGood calls deleteWithoutRecover with the uid and token; on
 * success it replaces this page with FragmentLogin. Pressing back reports a cancelled login to the
 * game's login callback, if one is set, and then closes the page.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Shown when the account logged in is one the user deleted and may still recover: recover logs
 * it in again, giving up deletes it for good and goes back to the login page.
 */
public class FragmentAccountRecovery extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_tv_recovery_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_btn_recovery_cancel", type = "id")
    Button mCancel;
    @ViewMapping(str_ID = "global_btn_recovery_ensure", type = "id")
    Button mRecover;

    /**
     * Both stay null when the page has no arguments and are then passed to the server calls as
     * null.
     */
    private String mUid;
    private String mToken;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_recovery";
    }

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString("recovery_account_uid");
            mToken = args.getString("recovery_account_token");
        }
    }

    @Override
    protected void onInitView() {
        // With no arguments the hint is set to an empty string.
        mHint.setText(getArguments() == null ? "" : getArguments().getString("recovery_account_hint_text"));
        refreshViewForLanguageChanged(mActivity);
        mRecover.setOnClickListener(view -> recover());
        mCancel.setOnClickListener(view -> deleteForGood());
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mRecover.setText(AppConfig.getString(context, "global_lib_recovery_account"));
        mCancel.setText(AppConfig.getString(context, "global_lib_recovery_give_up"));
    }

    @Override
    public void onBackPressed() {
        // Leaving by back ends the pending login as cancelled for the game; with no callback set,
        // the page just closes.
        if (SdkManager.getInstance().getLoginCallback() != null) {
            SdkManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void recover() {
        ApiServiceManager.recoverUser(mActivity, mUid, new PageObserver<LoginBean>() {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // recoverUser takes only the uid; the LoginBean it returns goes to
                // saveTokenAndLogin before the page closes.
                LoginAssistPlatform.saveTokenAndLogin(mActivity, loginBean);
                finishSelf();
            }
        });
    }

    private void deleteForGood() {
        ApiServiceManager.deleteWithoutRecover(mActivity, mUid, mToken, new PageObserver<Object>() {
            @Override
            protected void onSuccess(Object result) {
                // Only onSuccess is overridden, so on failure the page stays as it is; on success
                // the login page replaces this one.
                switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
            }
        });
    }
}
