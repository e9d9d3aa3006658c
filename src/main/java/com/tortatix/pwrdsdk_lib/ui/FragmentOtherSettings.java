/*
 * Opens with an analytics report, shows the push switch from a saved preference and writes each
 * toggle straight back to it. The save button sends the trimmed migration code to the server with
 * the signed-in user's uid and token from SdkManager. Success shows a toast and errors show the
 * server's message through PageObserver; the page stays open either way.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.InheritCode;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * The push notification switch, and the migration code the user sets to take the account to
 * another device.
 */
public class FragmentOtherSettings extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_other_settings", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_switch_push", type = "id")
    CompoundButton mPushSwitch;
    @ViewMapping(str_ID = "global_ed_inherit_code", type = "id")
    EditText mInheritCode;
    @ViewMapping(str_ID = "global_btn_inherit_code_save", type = "id")
    Button mSaveInheritCode;

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        RecordReporter.reportOpenOtherSettingsView(mActivity);
        refreshViewForLanguageChanged(mActivity);
        showNavBack(mTitleView);
        // With no saved value the switch starts on, since the preference defaults to true.
        mPushSwitch.setChecked(PreferenceUtil.getBoolean("preference_param_settings_push_state", true));
        // The listener is attached after setChecked, so restoring the saved state does not write
        // the preference again; only the user's toggles do.
        mPushSwitch.setOnCheckedChangeListener((button, checked) -> PreferenceUtil.putBoolean("preference_param_settings_push_state", checked));
        mSaveInheritCode.setOnClickListener(view -> saveInheritCode());
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, "global_lib_center_other_settings"));
        mPushSwitch.setText(AppConfig.getString(context, "global_lib_push_switch"));
        mSaveInheritCode.setText(AppConfig.getString(context, "global_lib_migration_code_save"));
    }

    private void saveInheritCode() {
        // The click is reported before the request, whatever the input.
        RecordReporter.reportClickSaveButtonOnMigrateCodeView(mActivity);
        // Expects SdkManager to hold the signed-in user; its uid and token go with the request.
        UserInfo user = SdkManager.getInstance().getUserInfo();
        // The text is trimmed but not checked here, so an empty code still goes to the server,
        // which decides.
        ApiServiceManager.createInheritCode(mActivity, user.getUid(), user.getToken(), mInheritCode.getText().toString().trim(), new PageObserver<InheritCode>() {
            @Override
            protected void onSuccess(InheritCode inheritCode) {
                ToastUtil.show(AppConfig.getString(mActivity, "global_lib_migration_code_saved"));
            }
        });
    }
}
