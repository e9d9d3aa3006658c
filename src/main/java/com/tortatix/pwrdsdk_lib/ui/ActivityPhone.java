/*
 * Makes intents that target this activity. Its transparency flag is read under its own key,
 * activity_phone_transparent_key, not the key the migration code activity uses.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * Hosts the phone login and bind page; transparent when the bundle says so.
 */
public class ActivityPhone extends BaseLanguageActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        return buildIntent(context, ActivityPhone.class, fragmentClass, bundle);
    }

    @Override
    protected void onInitViews() {
        // Without the key the default false applies and the background is left unchanged; the
        // switch runs before super.onInitViews.
        if (mFragmentBundle.getBoolean("activity_phone_transparent_key", false)) {
            setActivityBackgroundTransparent();
        }
        super.onInitViews();
    }
}
