/*
 * Base fragment for screens hosted by BaseActivity. It wraps the subclass's named layout inside a
 * shared base layout and forwards navigation, background and closing requests to the host. The
 * lifecycle order is: onCreate caches the host and calls onInitData, then onCreateView inflates
 * the base and content layouts, then onViewCreated calls onInitView. Back presses go to goBack by
 * default, which pops this fragment from the host's stack, or closes the host when this is the
 * only fragment.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.tracker.ComponentTracker;
import com.tortatix.pwrdsdk_base.util.FragmentViewHelper;

public abstract class BaseFragment extends BaseLogFragment {

    private static final String TAG = "BaseFragment";
    protected ConstraintLayout mRootView;
    /**
     * Cached in onCreate; most methods cast it to BaseActivity.
     */
    protected Activity mActivity;
    /**
     * Container inside the base layout that holds the view from getRootView.
     */
    protected FrameLayout mContentView;
    protected InputMethodManager mInputMethodManager;

    /**
     * 初始化Fragment数据
     */
    protected abstract void onInitData();

    /**
     * 获取主布局Id
     *
     * @return 主布局Id
     */
    protected abstract String getLayoutId();

    /**
     * 初始化布局中的控件
     */
    protected abstract void onInitView();

    /**
     * 页面数据回调
     */
    protected void onFragmentResult(Bundle data) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result of super is ignored; the view returned is mRootView, built below.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        return mRootView;
    }

    /**
     * 初始化布局容器
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {


        // mActivity is already set because onCreate runs before onCreateView. attachToRoot is
        // false because the FragmentManager attaches the view itself.
        mRootView = (ConstraintLayout) inflater.inflate(AppConfig.getLayoutResId(mActivity, "base_fragment_layout"), container, false);
        mContentView = mRootView.findViewById(AppConfig.getIdResId(mActivity, "content_layout"));
        View view = getRootView();
        if (view != null) {
            // A clickable root consumes touches, so taps do not reach the fragments left beneath
            // this one in the host's container.
            view.setClickable(true);
            // Clears anything the base layout placed in the container before adding the screen's
            // own view.
            mContentView.removeAllViews();
            mContentView.addView(view);
        }
    }

    /**
     * 切换fragment
     *
     * @param fragmentClass 目标fragment
     * @param bundle        数据
     */
    protected void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        ((BaseActivity) mActivity).switchFragment(fragmentClass, bundle, SwitchType.NORMAL);
    }

    /**
     * type is one of the SwitchType values, which are handled by BaseActivity's Tab.
     */
    protected void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle, int type) {
        ((BaseActivity) mActivity).switchFragment(fragmentClass, bundle, type);
    }

    /**
     * 退到上次fragment
     */
    protected void goBack() {
        goBack(null);
    }

    /**
     * 退到上次fragment
     *
     * @param bundle 带入数据
     */
    protected void goBack(Bundle bundle) {
        // Outside a BaseActivity this does nothing.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack(bundle);
        }
    }


    protected boolean currentFragmentIsTheLastOne(BaseFragment baseFragment) {
        // Casts without a check, so the host must be a BaseActivity.
        return ((BaseActivity) mActivity).currentFragmentIsTheLastOne(baseFragment);
    }

    //设置fragment根布局背景颜色，同时设置activity根布局的背景颜色
    protected void updateRootViewBg(int color) {
        // The activity background changes only when this fragment's view exists.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity) getActivity()).updateRootViewBg(color);
        }
    }

    /**
     * 设置当前fragment的背景颜色为透明
     * 需要移除activity根布局的背景
     */
    protected void setFragmentBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity) getActivity()).setActivityBackgroundTransparent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate follows onAttach.
        mActivity = getActivity();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs before any view exists, so onInitData must not touch views; onInitView is the place
        // for that.
        onInitData();
    }

    /**
     * 获取当前fragment布局
     */
    protected View getRootView() {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // the container; FragmentViewHelper.bindFragment then receives the fragment and the view.
        View view = LayoutInflater.from(mActivity).inflate(AppConfig.getLayoutResId(mActivity, getLayoutId()), null);
        FragmentViewHelper.bindFragment(BaseFragment.this, view);
        return view;
    }

    protected void finishSelf() {
        // Goes through BaseActivity.finishSelf so a subclass override of it applies;
        // finishActivity below calls finish on any host.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).finishSelf();
        }
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void hiddenInputKeyboard() {
        // mInputMethodManager is set in onCreate, so this must not run before onCreate.
        if (getActivity() != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ComponentTracker.getInstance().recordDestroy(this.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists and the subclass layout has been placed in mContentView.
        onInitView();
    }

    public void onBackPressed() {
        // Default back behavior: return to the previous fragment without data.
        goBack();
    }

    /**
     * Values passed as type to switchFragment: keep the stack, replace the top, or pop back
     * through the newest fragment of the same class.
     */
    public interface SwitchType {
        int NORMAL = 0;
        int CLEAR_CURRENT = 1;
        int CLEAR_TOP = 2;
    }
}
