/*
 * Base host Activity that shows its screens as fragments stacked in one content container.
 * onCreate either finishes an instance being recreated from saved state, or runs initData,
 * restoreData and initViews in that order; subclasses fill in onInitData and onInitViews.
 * switchFragment and goBack drive the inner Tab stack, which adds, removes and reveals fragments
 * through the FragmentManager and executes each commit at once. The back key is routed to the top
 * fragment. Each instance is registered in ActivityStack on create and removed on destroy.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.tracker.ComponentTracker;
import com.tortatix.pwrdsdk_base.util.ActivityStack;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.WindowUtils;

import java.util.Stack;

public abstract class BaseActivity extends BaseLogActivity {


    /**
     * Obtained in initData; Tab uses it for every transaction.
     */
    private FragmentManager mFragmentManager;
    /**
     * Created in initViews, so it stays null for an instance that finished itself during
     * recreation.
     */
    private Tab mTabNow;

    //Activity重建标识
    private static final String FLAG_ACTIVITY_RECREATED = "flag_activity_recreated";
    /**
     * Written in onSaveInstanceState and checked in onCreate, so a recreated instance closes
     * instead of rebuilding its fragment stack.
     */
    private static final String VALUE_ACTIVITY_RECREATED = "value_activity_recreated";

    protected ConstraintLayout mRootView;

    /**
     * Resolved by name in initViews; Tab adds every fragment into this container.
     */
    protected int mContentViewId;

    protected Context mContext;
    protected Class<? extends Fragment> mFragmentClazz;
    /**
     * Saved together with mFragmentClazz; restoreData replaces it only when a class key was saved.
     */
    protected Bundle mFragmentBundle = new Bundle();

    private InputMethodManager mInputMethodManager;

    protected abstract void onInitViews();

    protected abstract void onInitData(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which holds here because
        // setContentView happens later, in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // Registered in both branches, so a recreated instance that finishes itself is still
        // removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        if (savedInstanceState != null && VALUE_ACTIVITY_RECREATED.equals(savedInstanceState.getString(FLAG_ACTIVITY_RECREATED, null))) {
            finishSelf();
            LogUtil.logLifecycle(this, "重建Activity");
        } else {
            // Order matters: onInitData sees the intent before any view exists, and onInitViews
            // runs only after the base layout and mContentViewId are in place.
            initData(getIntent());
            restoreData(savedInstanceState);
            initViews();
            WindowUtils.setStatusBarTransparent(getWindow());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        outState.putBundle("fragmentBundle", mFragmentBundle);
        // Marks the bundle so onCreate can recognize a recreation.
        outState.putString(FLAG_ACTIVITY_RECREATED, VALUE_ACTIVITY_RECREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        ComponentTracker.getInstance().recordDestroy(this.toString());
    }

    /**
     * 初始化基础数据
     */
    private void initData(Intent intent) {
        mFragmentManager = getSupportFragmentManager();
        // Cached for hiddenInputKeyboard, which skips its work while this is still null.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        onInitData(intent);
    }

    /**
     * 初始化基础布局
     */
    private void initViews() {
        mTabNow = new Tab();
        // Layout and view ids are looked up by name through AppConfig rather than through R
        // constants.
        mRootView = (ConstraintLayout) getLayoutInflater().inflate(AppConfig.getLayoutResId(mContext, "base_activity_layout"), null);
        setContentView(mRootView);

        mContentViewId = AppConfig.getIdResId(mContext, "content_layout");

        onInitViews();
    }

    public BaseFragment getCurrentFragment() {
        // Reads the top of the stack without removing it. Callers must ensure the stack is
        // non-empty, since Stack.peek throws EmptyStackException, and the top must be a
        // BaseFragment for the cast.
        return (BaseFragment) mTabNow.fragments.peek().fragment;
    }

    @Override
    public void onBackPressed() {
        // While fragments are present, the top fragment decides what back does (BaseFragment
        // defaults to goBack); with none, the activity closes.
        if (!mTabNow.fragments.isEmpty()) {
            BaseFragment fragment = getCurrentFragment();
            fragment.onBackPressed();
        } else {
            finishSelf();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here and routed to onBackPressed; only other keys reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 销毁activity
     */
    public void finishSelf() {
        finish();
    }

    /**
     * 切换fragment
     */
    protected void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        switchFragment(fragmentClass, bundle, BaseFragment.SwitchType.NORMAL);
    }

    /**
     * 切换fragment
     *
     * @param fragmentClass 目标fragment，为null时关闭activity
     * @param type          NORMAL：加入栈
     *                      CLEAR_CURRENT：先移除当前fragment
     *                      CLEAR_TOP：移除栈中同名fragment及其上方的所有fragment
     */
    protected void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle, int type) {
        // The keyboard is hidden before every switch, including the null case that closes the
        // activity.
        hiddenInputKeyboard();
        if (fragmentClass == null) {
            finishSelf();
            return;
        }

        // mTabNow is null before initViews has run; the switch is then only logged.
        if (mTabNow != null) {
            mTabNow.addFragment(fragmentClass, bundle, type);
        } else {
            LogUtil.logMessage("mTabNow is null");
        }
    }

    protected void goBack(Bundle bundle) {
        hiddenInputKeyboard();
        // Tab.goBack finishes the activity when at most one fragment is on the stack.
        mTabNow.goBack(bundle);
    }


    /**
     * 隐藏软键盘
     */
    protected void hiddenInputKeyboard() {
        // isActive is checked before asking the input method to hide, using the decor view's
        // window token.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置activity的背景颜色
     */
    protected void updateRootViewBg(int color) {
        // Also called from BaseFragment, so fragment and activity backgrounds change together.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    public void setActivityBackgroundTransparent() {
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity leaves the foreground.
        hiddenInputKeyboard();
    }

    /**
     * Stack of fragments shown in mContentViewId, newest on top; each fragment stays added
     * underneath until it is popped.
     */
    private class Tab {
        private Stack<FragmentWrapper> fragments = new Stack<>();

        private class FragmentWrapper {
            private Fragment fragment;
            private String tag;

            /**
             * Equality is by tag, the canonical class name, so two wrappers for the same fragment
             * class are equal; Stack.contains and the CLEAR_TOP loop rely on this.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj == null) {
                    return false;
                }
                if (FragmentWrapper.class != obj.getClass()) {
                    return false;
                }
                return this.tag.equals(((FragmentWrapper) obj).tag);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        }

        /**
         * Example: with stack A,B,C, CLEAR_TOP for B pops C, stops at B, pops B and pushes a new
         * B, giving A,B. CLEAR_CURRENT for D on A,B gives A,D. NORMAL for D on A,B gives A,B,D.
         */
        private void addFragment(Class<? extends Fragment> fragmentClazz, Bundle bundle, int type) {
            FragmentWrapper fragmentWrapper = new FragmentWrapper();
            // A new instance is built each time, even when one of the same class is already on the
            // stack.
            fragmentWrapper.fragment = Fragment.instantiate(BaseActivity.this, fragmentClazz.getCanonicalName(), bundle);
            fragmentWrapper.tag = fragmentClazz.getCanonicalName();

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            //清空顶部
            if (type == BaseFragment.SwitchType.CLEAR_TOP && fragments.contains(fragmentWrapper)) {
                //栈中含有同名fragment，循环会停在它的位置
                while (!fragments.empty() && !fragments.peek().equals(fragmentWrapper)) {
                    // contains was checked first, so this loop stops at the matching entry before
                    // the stack empties.
                    transaction.remove(fragments.pop().fragment);
                }
                //再移除这个同名的fragment
                transaction.remove(fragments.pop().fragment);
            }
            //清空当前
            if (type == BaseFragment.SwitchType.CLEAR_CURRENT && !fragments.empty()) {
                transaction.remove(fragments.pop().fragment);
            }

            if (!fragments.empty()) {
                // The previous top is neither hidden nor removed. Only its onPause is called
                // directly, and the new fragment is added on top of it.
                fragments.peek().fragment.onPause();
            }
            transaction.add(mContentViewId, fragmentWrapper.fragment);
            transaction.commitAllowingStateLoss();//允许在Activity onSaveInstanceState之后提交事务
            // Runs the commit at once so the FragmentManager matches the stack before the wrapper
            // is pushed.
            mFragmentManager.executePendingTransactions();
            fragments.push(fragmentWrapper);
        }

        private boolean goBack(Bundle bundle) {
            // At size 1 or 0 the activity finishes and false is returned, rather than leaving an
            // empty container.
            if (fragments.size() > 1) {
                removeCurrentFragment();
                showLastFragment(bundle);
            } else {
                finishSelf();
                return false;
            }
            return true;
        }

        private void removeCurrentFragment() {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(fragments.pop().fragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }


        private void showLastFragment(Bundle bundle) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            Fragment fragment = fragments.peek().fragment;
            // The bundle reaches onFragmentResult before onResume, so the revealed fragment can
            // update from it; a null bundle skips the callback.
            if (fragment instanceof BaseFragment && bundle != null) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onFragmentResult(bundle);
            }
            // Called directly, to pair with the onPause that addFragment issued when this fragment
            // was covered.
            fragment.onResume();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * 还原数据
     */
    private void restoreData(Bundle savedInstanceState) {
        // Only the class and bundle written in onSaveInstanceState are restored.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("fragmentClazz")) {
                mFragmentClazz = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentClazz");
                mFragmentBundle = savedInstanceState.getBundle("fragmentBundle");
            }
        }

    }

    protected boolean currentFragmentIsTheLastOne(BaseFragment baseFragment) {
        // True only when exactly one fragment is stacked and it is the given instance.
        return mTabNow.fragments.size() == 1
                && mTabNow.fragments.lastElement().fragment.equals(baseFragment);
    }

}
