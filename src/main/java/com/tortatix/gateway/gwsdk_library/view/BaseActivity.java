package com.tortatix.gateway.gwsdk_library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.gateway.gwsdk_library.util.LoadingDialogs;
import com.tortatix.gateway.gwsdk_library.util.Logger;

/**
 * A gateway screen without a layout of its own: it reads its Intent, then starts its work; on
 * destroy it releases what the work holds.
 */
public abstract class BaseActivity extends Activity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(getLogTag() + "onCreate");
        initIntent(getIntent());
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        releaseResources();
        Logger.debug(getLogTag() + "onDestroy");
        super.onDestroy();
    }

    protected void showLoading() {
        dismissLoading();
        loadingDialog = LoadingDialogs.show(this, true);
    }

    protected void dismissLoading() {
        LoadingDialogs.dismiss(loadingDialog);
        loadingDialog = null;
    }

    protected abstract void initIntent(Intent intent);

    protected abstract void initData();

    protected abstract String getLogTag();

    protected abstract void releaseResources();
}
