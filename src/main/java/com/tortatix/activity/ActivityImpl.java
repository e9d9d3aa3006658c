/*
 * Works in two modes. In one, addPage inflates its own page, mPage is set, and that WebView is
 * destroyed on removal. In the other, the game's WebView from setUniWebView is used, mPage is
 * null, and only the bridge is taken off on close. init must come first, because setUpWebView and
 * showWMWebViewWithUrl read mConfig. Page calls arrive on a WebView thread and are posted to
 * mHandler, so config and WebView are read and used only on the main thread.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortatix.pwrdsdk_base.config.AppConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * Shows a web activity page over the game's Activity (or in the game's own WebView, see
 * setUniWebView) as the ActivityConfig sets it. The page calls the bridge object
 * {@link #JS_BRIDGE}: onJsAction(String) hands an action to OnJsActionListener, whose answer
 * goes to the page function {@link #JS_RESULT}; close() closes the page.
 */
class ActivityImpl implements IActivity {

    static final String VERSION = "1.0.0";
    static final String JS_BRIDGE = "ActivitySDK";
    static final String JS_RESULT = "onJsActionResult";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ActivityConfig mConfig;
    private WebView mWebView;
    /** The page this impl added to the game's Activity; null while the game's WebView is used. */
    private View mPage;

    @Override
    public void init(ActivityConfig config) {
        mConfig = config;
    }

    @Override
    public void release() {
        // After release, show and setUniWebView need init again, since both read mConfig. A JS
        // action posted later finds it null and is ignored.
        mConfig = null;
    }

    @Override
    public String sdkVersion() {
        return VERSION;
    }

    @Override
    public void setUniWebView(WebView webView, WebViewClient webViewClient) {
        // Any page this class added is removed and destroyed first, so the game's WebView takes
        // its place.
        removePage();
        setUpWebView(webView);
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        mWebView = webView;
    }

    @Override
    public void showWMWebViewWithUrl(Activity activity, String url) {
        // A new page is built when there is no WebView or when the current one is this class's own
        // page. A game WebView set through setUniWebView is reused.
        if (mWebView == null || mPage != null) {
            removePage();
            addPage(activity);
        }
        // Signature entries are appended as query parameters. For a url ending in ?a=1 and
        // signature info {s=2}, the loaded url ends in ?a=1&s=2.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (mConfig.mSignatureInfo != null) {
            for (Map.Entry<String, String> entry : mConfig.mSignatureInfo.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        mWebView.loadUrl(builder.build().toString(), mConfig.mHeaderInfo);
    }

    @Override
    public void nativeToJs(String name) {
        callJs(name, null);
    }

    @Override
    public void nativeToJs(String name, String data) {
        callJs(name, data);
    }

    @Override
    public void close() {
        // With nothing shown, close returns early and the close listener is not called.
        if (mWebView == null) {
            return;
        }
        // The bridge is removed only from the game's WebView; this class's own WebView is
        // destroyed in removePage.
        if (mPage == null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE);
        }
        removePage();
        // Clearing mWebView makes already-posted callJs runs and JS actions skip their work.
        mWebView = null;
        if (mConfig != null && mConfig.mOnWebCloseListener != null) {
            mConfig.mOnWebCloseListener.onWebClose();
        }
    }

    private void addPage(Activity activity) {
        // The config is captured so the error callback keeps using this page's config even if init
        // replaces mConfig later.
        final ActivityConfig config = mConfig;
        mPage = LayoutInflater.from(activity).inflate(AppConfig.getLayoutResId(activity, "activity_web_page"), null);
        final ImageView errorView = mPage.findViewById(AppConfig.getViewId(activity, "activity_web_error"));
        mWebView = mPage.findViewById(AppConfig.getViewId(activity, "activity_web_view"));
        mPage.findViewById(AppConfig.getViewId(activity, "activity_web_close")).setOnClickListener(v -> close());
        if (config.mBgImage != -1) {
            mPage.setBackgroundResource(config.mBgImage);
        } else if (config.mBgColor != -1) {
            mPage.setBackgroundColor(config.mBgColor);
        }
        // The WebView is transparent so the page's background image or colour shows through it.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        setUpWebView(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (config.mErrorImage != -1) {
                    errorView.setImageResource(config.mErrorImage);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Size and position -1 mean unset: full size, centred on that axis.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.mWidth, config.mHeight,
                (config.mX == -1 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
                        | (config.mY == -1 ? Gravity.CENTER_VERTICAL : Gravity.TOP));
        // Example: mX -1 gives CENTER_HORIZONTAL with leftMargin 0; mX 40 gives LEFT with
        // leftMargin 40. The same holds for mY with vertical gravity and topMargin.
        params.leftMargin = Math.max(config.mX, 0);
        params.topMargin = Math.max(config.mY, 0);
        activity.addContentView(mPage, params);
    }

    private void removePage() {
        if (mPage != null) {
            ((ViewGroup) mPage.getParent()).removeView(mPage);
            // The WebView is destroyed only after its page is detached from the view tree.
            mWebView.destroy();
            mPage = null;
            mWebView = null;
        }
    }

    private void setUpWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(mConfig.mIsSupportZoom);
        settings.setBuiltInZoomControls(mConfig.mIsSupportZoom);
        settings.setDomStorageEnabled(mConfig.mIsSupportDomStorage);
        // The bridge is registered in both modes; only the game's WebView gets it removed
        // explicitly on close.
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE);
    }

    private void callJs(final String function, final String data) {
        // The null check runs when the post runs, not when callJs is called, so a call made just
        // before close is dropped.
        mHandler.post(() -> {
            if (mWebView != null) {
                // Data is quoted as a JSON string literal: name f with data a"b runs f("a\"b"),
                // and f with no data runs f().
                mWebView.evaluateJavascript(function + "(" + (data == null ? "" : JSONObject.quote(data)) + ")", null);
            }
        });
    }

    /** Actions are taken only from pages on the config's web security domains, where it names any. */
    private boolean isSecureDomain(String url) {
        String[] domains = mConfig.mWebSecurityDomains;
        // A null or empty list accepts pages from any host.
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String domain : domains) {
            // The dot prefix matters: domain site.test accepts site.test and a.site.test but not
            // badsite.test. A null url gives a null host, which matches nothing.
            if (host != null && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /** Called by the page's JS on a WebView thread; the work is moved to the main thread. */
    private class JsBridge {

        @JavascriptInterface
        public void onJsAction(final String name) {
            mHandler.post(() -> {
                ActivityConfig config = mConfig;
                // The URL checked is the WebView's URL when the post runs on the main thread.
                if (config != null && config.mOnJsActionListener != null && mWebView != null
                        && isSecureDomain(mWebView.getUrl())) {
                    // The listener's answer goes back through callJs to the page function named by
                    // JS_RESULT.
                    config.mOnJsActionListener.onJsAction(name, result -> callJs(JS_RESULT, result));
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mHandler.post(ActivityImpl.this::close);
        }
    }
}
