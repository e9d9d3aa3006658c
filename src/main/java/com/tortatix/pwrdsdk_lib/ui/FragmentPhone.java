/*
 * Reads the mode from its arguments, reports the page opening for that mode, then loads the
 * country list from the server into the spinner. Sending the code and submitting both read the
 * trimmed phone number and the code of the selected spinner row. Submit logs in with the number
 * and SMS code, or binds them to the uid and token of the current user. A successful submit passes
 * the LoginBean to SdkManager's phone listener and closes the page; the back key calls the
 * listener's onCancel and closes it. Errors of these two calls show the server's message through
 * PageObserver.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone number login (fragment_phone_login_key true) or bind of the current user: the user picks a
 * country code, asks the server for an SMS code and sends it back. The result goes to the
 * listener held by SdkManager.
 */
public class FragmentPhone extends BaseLanguageFragment {

    public interface PhoneResultListener {
        void onSuccess(LoginBean loginBean);

        void onCancel();
    }

    @ViewMapping(str_ID = "global_nav_bar_phone", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_sp_phone_country", type = "id")
    Spinner mCountrySpinner;
    @ViewMapping(str_ID = "global_ed_phone_number", type = "id")
    EditText mPhoneNumber;
    @ViewMapping(str_ID = "global_ed_phone_sms_code", type = "id")
    EditText mSmsCode;
    @ViewMapping(str_ID = "global_btn_phone_send_code", type = "id")
    Button mSendCode;
    @ViewMapping(str_ID = "global_btn_phone_ensure", type = "id")
    Button mEnsure;

    /**
     * False when no arguments were given, so the page then works in bind mode.
     */
    private boolean mIsLogin;
    /**
     * Country codes in spinner order: the code at index i belongs to row i of the spinner, which
     * lets selectedCountryCode map a row back to its code.
     */
    private final List<String> mCountryCodes = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_phone";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mIsLogin = getArguments().getBoolean("fragment_phone_login_key", false);
        }
    }

    @Override
    protected void onInitView() {
        if (mIsLogin) {
            RecordReporter.reportOpenPhoneLoginView(mActivity);
        } else {
            RecordReporter.reportOpenPhoneBindingView(mActivity);
        }
        refreshViewForLanguageChanged(mActivity);
        showNavBack(mTitleView);
        mSendCode.setOnClickListener(view -> sendSmsCode());
        mEnsure.setOnClickListener(view -> submit());
        loadCountryCodes();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, mIsLogin ? "global_lib_phone_login" : "global_lib_phone_bind"));
        mSendCode.setText(AppConfig.getString(context, "global_lib_phone_send_code"));
        mEnsure.setText(AppConfig.getString(context, mIsLogin ? "global_lib_login" : "global_lib_phone_bind"));
    }

    @Override
    public void onBackPressed() {
        // The listener may be absent; the page still closes.
        if (SdkManager.getInstance().getPhoneResultListener() != null) {
            SdkManager.getInstance().getPhoneResultListener().onCancel();
        }
        finishSelf();
    }

    private void loadCountryCodes() {
        ApiServiceManager.getPhoneCountryCode(mActivity, new BaseUiObserver<CountryCodeBean>(mActivity) {
            @Override
            protected void onSuccess(CountryCodeBean bean) {
                List<String> items = new ArrayList<>();
                // Each entry adds its bare code to mCountryCodes and its label to the rows in the
                // same order, so country X with code 81 gives the row "X +81" and the stored "81".
                for (CountryCodeBean.CountryCode countryCode : bean.getCountryCodes()) {
                    mCountryCodes.add(countryCode.getCode());
                    items.add(countryCode.getCountry() + " +" + countryCode.getCode());
                }
                mCountrySpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, items));
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // A failed load shows the generic localized hint instead of the server's message
                // and leaves the spinner without rows.
                ToastUtil.show(AppConfig.getString(mActivity, "global_lib_warm_prompt_hint"));
            }

            @Override
            protected String getTag() {
                // This is the same tag PageObserver uses, so this call is tied to the page like
                // the others.
                return FragmentPhone.this.toString();
            }
        });
    }

    private String selectedCountryCode() {
        // Before the list loads, or after it fails, the spinner has no selection and reports
        // position -1, so the check returns an empty code instead of failing on the index. With
        // codes ["81", "1"] and row 1 selected, the result is "1".
        int position = mCountrySpinner.getSelectedItemPosition();
        return position >= 0 && position < mCountryCodes.size() ? mCountryCodes.get(position) : "";
    }

    private void sendSmsCode() {
        if (mIsLogin) {
            RecordReporter.reportClickSendButtonOnPhoneLoginView(mActivity);
        } else {
            RecordReporter.reportClickSendButtonOnPhoneBindingView(mActivity);
        }
        ApiServiceManager.sendSmsCode(mActivity, mPhoneNumber.getText().toString().trim(), selectedCountryCode(), new PageObserver<Object>() {
            @Override
            protected void onSuccess(Object result) {
                ToastUtil.show(AppConfig.getString(mActivity, "global_lib_phone_code_sent"));
            }
        });
    }

    private void submit() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String smsCode = mSmsCode.getText().toString().trim();
        // One observer serves both modes, so login and bind end the same way: the listener first,
        // then the page closes.
        BaseUiObserver<LoginBean> observer = new PageObserver<LoginBean>() {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                if (SdkManager.getInstance().getPhoneResultListener() != null) {
                    SdkManager.getInstance().getPhoneResultListener().onSuccess(loginBean);
                }
                finishSelf();
            }
        };
        if (mIsLogin) {
            RecordReporter.reportClickLoginButtonOnPhoneLoginView(mActivity);
            ApiServiceManager.phoneLogin(mActivity, phoneNumber, selectedCountryCode(), smsCode, observer);
        } else {
            RecordReporter.reportClickLoginButtonOnPhoneBindingView(mActivity);
            // Binding needs a signed-in user in SdkManager; its uid and token go with the request.
            UserInfo user = SdkManager.getInstance().getUserInfo();
            ApiServiceManager.phoneBind(mActivity, user.getUid(), user.getToken(), phoneNumber, selectedCountryCode(), smsCode, observer);
        }
    }
}
