/*
 * Operations a web-activity implementation offers; ActivitySDK both implements this interface and
 * wraps an implementation in a proxy that refuses every call but init and sdkVersion until init
 * has run.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface IActivity {
    /**
     * 关闭界面
     */
    void close();

    /**
     * init
     *
     * @param config 附加信息
     */
    void init(ActivityConfig config);

    void nativeToJs(String name);

    @Deprecated
    void nativeToJs(String name, String data);

    /**
     * 释放
     * 请在 init 时，注意与{@link #init(ActivityConfig)}配对，记得配对
     */
    void release();

    String sdkVersion();

    void setUniWebView(WebView webView, WebViewClient webViewClient);

    void showWMWebViewWithUrl(Activity activity, String url);
}
