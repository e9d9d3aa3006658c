/*
 * Activity for privacy policy fragments; its getIntent takes no bundle and passes null to
 * buildIntent.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityPrivacyPolicy extends BaseLanguageActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return buildIntent(context, ActivityPrivacyPolicy.class, fragmentClass, null);
    }
}
