/*
 * Loads the url argument, or an empty url when the page has no arguments, into a WebView under a
 * fixed localized title. The title bar's back mark is wired to the back key.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * A link of the privacy prompt (argument url), opened over it; back returns to the prompt.
 */
public class FragmentServiceTerms extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_webview", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_webview", type = "id")
    WebView mWebView;

    @Override
    protected String getLayoutId() {
        return "global_fragment_title_webview";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        showNavBack(mTitleView);
        // A plain WebViewClient makes links inside the page load in this WebView rather than in
        // another app; JavaScript stays at its default, off.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments() == null ? "" : getArguments().getString("url", ""));
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, "global_lib_tips"));
    }
}
