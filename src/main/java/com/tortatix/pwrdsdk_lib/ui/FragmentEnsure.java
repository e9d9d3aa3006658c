/*
 * Asks for confirmation, then calls newGuestLogin with the current user's token and uid. On
 * success it reports "success", passes the new LoginBean to LoginAssistPlatform.logoutToGuest and
 * closes the page. On error it reports "code:message", shows the message in a toast and leaves the
 * page open. Cancel goes back with no server call.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Confirms creating a new guest account in place of the current one; the game hears a logout
 * ("new_guest").
 */
public class FragmentEnsure extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_tv_ensure_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_btn_ensure_cancel", type = "id")
    Button mCancel;
    @ViewMapping(str_ID = "global_btn_ensure_ok", type = "id")
    Button mEnsure;

    @Override
    protected String getLayoutId() {
        return "global_fragment_ensure";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        mCancel.setOnClickListener(view -> goBack());
        mEnsure.setOnClickListener(view -> createNewGuest());
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mHint.setText(AppConfig.getString(context, "global_lib_new_guest_hint"));
        mCancel.setText(AppConfig.getString(context, "global_lib_create_cancel"));
        mEnsure.setText(AppConfig.getString(context, "global_lib_center_new_guest"));
    }

    private void createNewGuest() {
        final UserInfo user = SdkManager.getInstance().getUserInfo();
        // getTag returns this fragment's toString, a value that differs for each page instance.
        ApiServiceManager.newGuestLogin(mActivity, user.getToken(), user.getUid(), new BaseUiObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                RecordReporter.reportShowNewGuestViewEvent(mActivity, "success");
                LoginAssistPlatform.logoutToGuest(mActivity, loginBean);
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // For example, code 1003 with message "busy" is reported as "1003:busy".
                RecordReporter.reportShowNewGuestViewEvent(mActivity, code + ":" + errorMsg);
                ToastUtil.show(errorMsg);
            }

            @Override
            protected String getTag() {
                return FragmentEnsure.this.toString();
            }
        });
    }
}
