/*
 * Fragment counterpart of BaseLogActivity. Each overridden lifecycle callback logs its name
 * through LogUtil before calling the Fragment implementation, which gives subclasses such as
 * BaseFragment a trace from attach to detach.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.util.LogUtil;

public abstract class BaseLogFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.logLifecycle(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The first callback logged for a fragment; the host activity is available to the fragment
        // once attach completes.
        LogUtil.logLifecycle(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.logLifecycle(this, "onCreate");
        // BaseFragment calls this through super before caching its host, so this entry precedes
        // onInitData.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.logLifecycle(this, "onCreateView");
        // Returns Fragment's default result; BaseFragment calls this and discards the value in
        // favour of its own root view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.logLifecycle(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.logLifecycle(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.logLifecycle(this, "onDetach");
        // The last callback logged for a fragment.
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.logLifecycle(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.logLifecycle(this, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.logLifecycle(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtil.logLifecycle(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.logLifecycle(this, "onStop");
        super.onStop();
    }
}
