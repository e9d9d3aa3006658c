/*
 * Lists the ways the current account can be bound and runs the one chosen. onInitData copies the
 * SDK's login types into mTypes, leaving out 0 and 13. onInitView shows them in a two-column grid,
 * and a click passes the type to bind. Type 7 goes to the phone page through ThirdAssist; any
 * other type runs a third-party login and sends the result to the server with the current user's
 * token and uid. Both paths end in bindSuccess, which stores the returned LoginBean and then
 * either closes the page or goes back with a refresh flag.
 */
package com.tortatix.pwrdsdk_lib.ui;

import app.login.sdk.LoginInfo;
import third.login.api.ThirdLoginCallback;
import third.login.api.ThirdLoginManager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.init.ThirdAssist;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the current account to a phone number or a third-party identity, one per login type the
 * game enabled (guest and migration code are no bind ways).
 */
public class FragmentAccountBind extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_account_bind", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_recycle_bind_type", type = "id")
    RecyclerView mBindTypes;

    /**
     * The adapter gets this same list, so a position from a click indexes mTypes directly.
     */
    private final List<Integer> mTypes = new ArrayList<>();
    /**
     * True only when the arguments carry from_js_call set to true; bindSuccess uses it to choose
     * between closing the page and going back.
     */
    private boolean mFromJsCall;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_bind";
    }

    @Override
    protected void onInitData() {
        mFromJsCall = getArguments() != null && getArguments().getBoolean("from_js_call", false);
        if (SdkManager.getInstance().getLoginTypes() != null) {
            for (Integer type : SdkManager.getInstance().getLoginTypes()) {
                // For example, login types [0, 7, 13, 2] leave mTypes as [7, 2], keeping the SDK's
                // order; a null type list leaves mTypes empty.
                if (type != 0 && type != 13) {
                    mTypes.add(type);
                }
            }
        }
    }

    @Override
    protected void onInitView() {
        RecordReporter.reportShowBindView(mActivity);
        refreshViewForLanguageChanged(mActivity);
        showNavBack(mTitleView);
        mBindTypes.setLayoutManager(new GridLayoutManager(mActivity, 2));
        LoginTypeAdapter adapter = new LoginTypeAdapter(mActivity, mTypes);
        // The click passes the login type at that position, not the position itself, to bind.
        adapter.setOnItemClickListener(position -> bind(mTypes.get(position)));
        mBindTypes.setAdapter(adapter);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, "global_lib_center_bind_account"));
    }

    private void bind(final int type) {
        // A phone bind goes through the phone page instead of ThirdLoginManager. Cancelling there
        // does nothing and shows no toast.
        if (type == 7) {
            ThirdAssist.startPhoneActivity(mActivity, new FragmentPhone.PhoneResultListener() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    bindSuccess(loginBean);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }
        // ConvertUtil.getThirdType converts the SDK type into the value ThirdLoginManager takes.
        ThirdLoginManager.getInstance().login(mActivity, ConvertUtil.getThirdType(type), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                UserInfo user = SdkManager.getInstance().getUserInfo();
                // The identity is bound to SdkManager's current user, using that user's token and
                // uid. The server receives the SDK type, not the converted one.
                ApiServiceManager.bindThird(mActivity, user.getToken(), user.getUid(), type, ConvertUtil.toThirdInfo(loginInfo), new PageObserver<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        bindSuccess(loginBean);
                    }
                });
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                // Both failure and cancel only show a toast; the page stays open so another way
                // can be picked.
                ToastUtil.show(AppConfig.getString(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                ToastUtil.show(AppConfig.getString(mActivity, "global_lib_login_cancel"));
            }
        });
    }

    /**
     * SdkManager takes the new bean first, then the account database is updated from the same
     * bean, so both hold the bound account before the page leaves.
     */
    private void bindSuccess(LoginBean loginBean) {
        SdkManager.getInstance().setLoginBean(loginBean);
        AccountDbManager.getInstance().updateLogin(loginBean);
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_bind_success"));
        // Opened from a JS call, the page simply closes. Otherwise goBack hands
        // USER_CENTER_NEED_REFRESH = true to the previous page.
        if (mFromJsCall) {
            finishSelf();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(FragmentUserCenter.USER_CENTER_NEED_REFRESH, true);
            goBack(bundle);
        }
    }
}
