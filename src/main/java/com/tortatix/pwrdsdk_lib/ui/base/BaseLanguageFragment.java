package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;

/**
 * A page whose texts can be re-read for a localized context.
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    protected abstract void refreshViewForLanguageChanged(Context context);
}
