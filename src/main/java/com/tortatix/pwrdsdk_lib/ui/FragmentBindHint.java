/*
 * Every exit completes the login that led here: the later button, the bind button and back all
 * call login first. login stores whether to show this hint again and then logs in with the
 * LoginBean from the arguments. The later button and back then close the page, while the bind
 * button replaces it with FragmentAccountBind.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Asks a guest of more than three days to bind the account. Either choice completes the login
 * that opened this page; "bind" then opens the bind page.
 */
public class FragmentBindHint extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_tv_bind_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_cb_bind_hint", type = "id")
    CheckBox mNoMoreHint;
    @ViewMapping(str_ID = "global_btn_bind_hint_later", type = "id")
    Button mLater;
    @ViewMapping(str_ID = "global_btn_bind_hint_bind", type = "id")
    Button mBind;

    /**
     * Read from the bind_hint_loginbean argument. It stays null when the page has no arguments and
     * is then passed as null to saveTokenAndLogin.
     */
    private LoginBean mLoginBean;

    @Override
    protected String getLayoutId() {
        return "global_fragment_bind_hint";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable("bind_hint_loginbean");
        }
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        mLater.setOnClickListener(view -> {
            login();
            finishSelf();
        });
        mBind.setOnClickListener(view -> {
            login();
            switchFragment(FragmentAccountBind.class, null, SwitchType.CLEAR_CURRENT);
        });
    }

    @Override
    public void onBackPressed() {
        login();
        finishSelf();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mHint.setText(AppConfig.getString(context, "global_lib_bind_hint"));
        mNoMoreHint.setText(AppConfig.getString(context, "global_lib_bind_hint_no_more"));
        mLater.setText(AppConfig.getString(context, "global_lib_bind_hint_later"));
        mBind.setText(AppConfig.getString(context, "global_lib_center_bind_account"));
    }

    private void login() {
        // Stores the inverse of the box: a checked "no more" box saves false and an unchecked one
        // saves true. Every exit writes it, so the last choice wins.
        PreferenceUtil.putBoolean("preference_param_show_bind_hint", !mNoMoreHint.isChecked());
        LoginAssistPlatform.saveTokenAndLogin(mActivity, mLoginBean);
    }
}
