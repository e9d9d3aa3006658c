/*
 * A process-wide entry point that forwards each IActivity call to an ActivityImpl through a
 * dynamic proxy. The proxy drops calls, logging an error and returning null, until init has
 * completed; init and sdkVersion are the exceptions. release closes that gate again, so callers
 * must go through init, then use, then release.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.activity.callback.ResultCallBack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivitySDK implements IActivity {

    private boolean mInit = false;
    private IActivity mProxy;

    private ActivitySDK() {
        if (null == mProxy) {
            mProxy = getProxy(new ActivityImpl());
        }
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static IActivity instance = new ActivitySDK();
    }

    public static IActivity getInstance() {
        return InstanceHolder.instance;
    }

    private IActivity getProxy(final IActivity target) {
        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {
                        IActivity.class
                },
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // Returning null is valid for every IActivity method, since each returns
                        // void or String.
                        if ((!mInit) && !method.getName().equals("init") &&
                                !method.getName().equals("sdkVersion")) {
                            LogUtil.e("please invoke ActivitySDK#init first!!!");
                            return null;
                        }
                        try {
                            // args is null for the no-argument methods, which Method.invoke
                            // accepts.
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // The implementation's own exception reaches the caller unwrapped.
                            throw e.getCause();
                        }
                    }
                });
    }

    public void close() {
        mProxy.close();
    }

    public void init(ActivityConfig config) {
        Log.d("activitysdk", "init");
        // mInit is set only after the implementation's init returns, so if it throws, later calls
        // stay blocked.
        mProxy.init(config);
        mInit = true;
    }

    public void nativeToJs(String name) {
        mProxy.nativeToJs(name);
    }

    public void nativeToJs(String name, String data) {
        mProxy.nativeToJs(name, data);
    }

    /**
     * After release, every call except init and sdkVersion is dropped again until the next init.
     */
    public void release() {
        mProxy.release();
        mInit = false;
    }

    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public void setUniWebView(WebView webView, WebViewClient webViewClient) {
        mProxy.setUniWebView(webView, webViewClient);
    }

    @Override
    public void showWMWebViewWithUrl(Activity activity, String url) {
        mProxy.showWMWebViewWithUrl(activity, url);
    }

    public interface OnJsActionListener {
        void onJsAction(String name, ResultCallBack callBack);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }
}
