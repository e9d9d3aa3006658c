/*
 * Makes intents for this activity, which always turns its background transparent before the base
 * view setup.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * Hosts a dialog-like page over the game.
 */
public class ActivityTransparent extends BaseLanguageActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return buildIntent(context, ActivityTransparent.class, fragmentClass, null);
    }

    @Override
    protected void onInitViews() {
        // Set unconditionally, unlike the phone and migration code activities, which check a
        // bundle flag first.
        setActivityBackgroundTransparent();
        super.onInitViews();
    }
}
