/*
 * Activity for user center fragments, with intent builders that accept or omit a bundle.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityUserCenter extends BaseLanguageActivity {

    /**
     * Shortcut for callers with no arguments: it delegates with a null bundle.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return getIntent(context, fragmentClass, null);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        return buildIntent(context, ActivityUserCenter.class, fragmentClass, bundle);
    }
}
