package com.tortatix.pwrdsdk_base.ui;

import android.content.Intent;

/** Opens PageFragment first, as the SDK's host activities open the fragment they were given. */
public class HostActivity extends BaseActivity {
    @Override
    protected void onInitViews() {
        switchFragment(PageFragment.class, null);
    }

    @Override
    protected void onInitData(Intent intent) {
    }
}
