/*
 * Migration code confirmation page: it reads the uid and code placed in its arguments by
 * FragmentMigrationCodeLogin. Cancel reports the click and goes back, and confirm sends the pair
 * to inheritCodeLogin. The server result goes to the SDK's migration callback, if one is set:
 * success closes the page, and an error leaves it open so the user can retry or cancel.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_migration_login_cancel", type = "id")
    private Button mCancelBtn;
    @ViewMapping(str_ID = "global_btn_migration_login_ensure", type = "id")
    private Button mLoginBtn;

    private String mUid;
    private String mCode;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    @Override
    protected void onInitData() {
        // Without arguments both fields stay null and are sent as they are.
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString(FragmentMigrationCodeLogin.UID);
            mCode = args.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    @Override
    protected void onInitView() {
        initEvent();
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(view -> cancelLogin(view));
        mLoginBtn.setOnClickListener(view -> loginByMigrationCode(view));
    }

    private void cancelLogin(View view) {
        // Cancel here only goes back; unlike the entry page, it does not call the callback's
        // onCancel.
        RecordReporter.reportClickCancelButtonOnMigrateCodeLoginTipsView(mActivity);
        goBack();
    }

    private void loginByMigrationCode(View view) {
        RecordReporter.reportClickLoginButtonOnMigrateCodeLoginTipsView(mActivity);
        ApiServiceManager.inheritCodeLogin(mActivity, mUid, mCode, new BaseUiObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                if (SdkManager.getInstance().getMigrationCodeCallback() != null) {
                    SdkManager.getInstance().getMigrationCodeCallback().onSuccess(loginBean);
                }
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Code -1 also shows a toast, while every error code is forwarded to onFail and
                // the page stays open.
                if (code == -1) {
                    ToastUtil.show(AppConfig.getStringValue(mActivity, "global_lib_warm_prompt_hint"));
                }

                if (SdkManager.getInstance().getMigrationCodeCallback() != null) {
                    SdkManager.getInstance().getMigrationCodeCallback().onFail(code, errorMsg);
                }
            }

            @Override
            protected String getTag() {
                return FragmentMigrationCodeLoginEnsure.this.toString();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
