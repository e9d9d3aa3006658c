/*
 * Logs each main lifecycle callback of the activity through LogUtil and then hands over to
 * AppCompatActivity, so every subclass that calls super gets a lifecycle trace.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortatix.pwrdsdk_base.util.LogUtil;

public abstract class BaseLogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before super, so the entry appears ahead of anything the framework or subclasses
        // do in this callback.
        LogUtil.logLifecycle(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logLifecycle(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.logLifecycle(this, "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.logLifecycle(this, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.logLifecycle(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtil.logLifecycle(this, "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.logLifecycle(this, "onSaveInstanceState");
        // BaseActivity calls super first, so this line is logged before it writes its own keys.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        LogUtil.logLifecycle(this, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.logLifecycle(this, "onStop");
        super.onStop();
    }

}
