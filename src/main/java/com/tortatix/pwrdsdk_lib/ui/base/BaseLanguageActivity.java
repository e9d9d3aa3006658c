/*
 * buildIntent packs a fragment class and an optional bundle into the intent. onInitData unpacks
 * them into the inherited fields, and onInitViews shows that fragment through switchFragment.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.api.SdkLifecycle;

/**
 * Host activity whose first fragment and its arguments come from the intent built by
 * {@link #buildIntent}.
 */
public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String KEY_FRAGMENT_CLASS = "key_fragment_class";
    private static final String KEY_FRAGMENT_BUNDLE = "key_fragment_bundle";

    protected static Intent buildIntent(Context context, Class<? extends Activity> activityClass,
                                        Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        // A Class is Serializable, so it travels as an extra and comes back through
        // getSerializableExtra.
        intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass);
        if (bundle != null) {
            intent.putExtra(KEY_FRAGMENT_BUNDLE, bundle);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra(KEY_FRAGMENT_CLASS);
        Bundle bundle = intent.getBundleExtra(KEY_FRAGMENT_BUNDLE);
        // Without a bundle in the intent, mFragmentBundle keeps the value it already had.
        if (bundle != null) {
            mFragmentBundle = bundle;
        }
    }

    @Override
    protected void onInitViews() {
        // Uses the class and bundle that onInitData set.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * A third-party sign-in started from these pages answers here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call is forwarded after super, so the activity's own handling runs first.
        SdkLifecycle.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the screen's texts for the given localized context.
     */
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
