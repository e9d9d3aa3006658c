/*
 * Migration code login entry page: it reads a uid and a migration code, checks their format
 * locally, and passes them in a Bundle to FragmentMigrationCodeLoginEnsure, which makes the server
 * request. Both the back key and the nav back button report a cancel to the migration callback, if
 * one is set, and close the page.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ValidateUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class FragmentMigrationCodeLogin extends BaseLanguageFragment {

    /**
     * Bundle keys shared with FragmentMigrationCodeLoginEnsure, which reads the values back with
     * these same constants.
     */
    public final static String UID = "uid";
    public final static String INHERIT_CODE = "inherit_code";

    @ViewMapping(str_ID = "global_nav_bar_migration_code", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_ed_uid", type = "id")
    private EditText mInputUid;
    @ViewMapping(str_ID = "global_ed_migration_code", type = "id")
    private EditText mInputMigrationCode;
    @ViewMapping(str_ID = "global_btn_migration_login", type = "id")
    private Button mLogin;

    @Override
    public void onBackPressed() {
        migCodeLoginCallbackCancelAndFinish();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        initHeadTitle();
        initAction();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getStringValue(mActivity, "global_lib_migration_code_login"));
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    private void initAction() {
        mLogin.setOnClickListener(view -> submitMigrationLogin(view));
    }

    private void initHeadTitle() {
        mTitleView.setTitleText(AppConfig.getStringValue(mActivity, "global_lib_migration_code_login"));
        mTitleView.setLeftVisibility(View.VISIBLE);

        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                migCodeLoginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void migCodeLoginCallbackCancelAndFinish() {
        // The migration callback is optional, so cancel is only reported when one is registered.
        if (SdkManager.getInstance().getMigrationCodeCallback() != null) {
            SdkManager.getInstance().getMigrationCodeCallback().onCancel();
        }
        finishSelf();
    }

    private void submitMigrationLogin(View view) {
        RecordReporter.reportClickLoginButtonOnMigrateCodeLoginView(mActivity);
        // Input is trimmed, so leading or trailing spaces do not fail the checks.
        String uid = mInputUid.getText().toString().trim();
        String inheritCode = mInputMigrationCode.getText().toString().trim();
        if (checkUid(uid) && checkInheritCode(inheritCode)) {
            Bundle bundle = new Bundle();
            bundle.putString(UID, uid);
            bundle.putString(INHERIT_CODE, inheritCode);
            switchFragment(FragmentMigrationCodeLoginEnsure.class, bundle);
        } else {
            // One combined message is shown and does not say which field failed.
            ToastUtil.showText(AppConfig.getStringValue(mActivity, "global_lib_uid_or_migrate_code_error_hint"));
        }
    }

    private boolean checkUid(String uid) {
        // A uid must be non-empty, numeric and at most 19 characters; "12345" passes and a
        // 20-digit value fails.
        return !TextUtils.isEmpty(uid) && ValidateUtil.isNumeric(uid) && uid.length() <= 19;
    }

    private boolean checkInheritCode(String code) {
        // A code must be 4 to 8 alphanumeric characters; "ab12" passes, "abc" is too short and
        // "ab-12" fails the alphanumeric check.
        return !TextUtils.isEmpty(code) && ValidateUtil.isAlphaNumeric(code)
                && code.length() >= 4 && code.length() <= 8;
    }
}
