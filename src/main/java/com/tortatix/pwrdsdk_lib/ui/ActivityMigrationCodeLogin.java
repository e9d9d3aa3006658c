/*
 * Makes intents that target this activity with a chosen fragment and bundle. It turns its
 * background transparent before the base view setup runs when the bundle asks for it.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * Hosts the migration code login pages; transparent when the bundle says so.
 */
public class ActivityMigrationCodeLogin extends BaseLanguageActivity {

    /**
     * Result contract for a migration code login: success carries the LoginBean, failure a code
     * and message, and cancel carries nothing.
     */
    public interface MCodeLoginListener {
        void onSuccess(LoginBean loginBean);

        void onFail(int code, String msg);

        void onCancel();
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        return buildIntent(context, ActivityMigrationCodeLogin.class, fragmentClass, bundle);
    }

    @Override
    protected void onInitViews() {
        // A missing is_transparent key counts as false, which leaves the background as the base
        // class sets it; the check runs before super.onInitViews.
        if (mFragmentBundle.getBoolean("is_transparent", false)) {
            setActivityBackgroundTransparent();
        }
        super.onInitViews();
    }
}
