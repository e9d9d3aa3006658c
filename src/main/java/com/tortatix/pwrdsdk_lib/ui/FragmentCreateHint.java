/*
 * Shows a hint with the current user's uid, then either goes back or replaces itself with
 * FragmentEnsure, where the new guest is created.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Before a bound account makes a new guest: shows the account ID to keep, then the confirmation.
 */
public class FragmentCreateHint extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_tv_create_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_btn_create_cancel", type = "id")
    Button mCancel;
    @ViewMapping(str_ID = "global_btn_create_next", type = "id")
    Button mNext;

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_hint";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        mCancel.setOnClickListener(view -> goBack());
        // Cancel goes back with no server call; only the confirmation page makes the new guest.
        mNext.setOnClickListener(view -> switchFragment(FragmentEnsure.class, null, SwitchType.CLEAR_CURRENT));
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Builds two lines: the hint text, a newline, then the ID label, a space and the uid. It
        // reads SdkManager's current UserInfo each time the text is rebuilt for a language change.
        mHint.setText(AppConfig.getString(context, "global_lib_create_hint") + "\n"
                + AppConfig.getString(context, "global_lib_create_hint_id") + " " + SdkManager.getInstance().getUserInfo().getUid());
        mCancel.setText(AppConfig.getString(context, "global_lib_create_cancel"));
        mNext.setText(AppConfig.getString(context, "global_lib_center_new_guest"));
    }
}
