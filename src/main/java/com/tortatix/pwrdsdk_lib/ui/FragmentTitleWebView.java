/*
 * Picks the url and the title from the show type in its arguments, then loads the page with
 * JavaScript on. Only the close mark of the title bar is shown, and it leaves through goBack.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * Web page under a title bar: the help page (webview_show_type 1001) or the terms (1002).
 */
public class FragmentTitleWebView extends BaseLanguageFragment {

    private static final int SHOW_TYPE_HELP = 1001;

    @ViewMapping(str_ID = "global_nav_bar_webview", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_webview", type = "id")
    WebView mWebView;

    private int mShowType;

    @Override
    protected String getLayoutId() {
        return "global_fragment_title_webview";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, and any value but 1001 shows the terms, so
            // missing input yields the terms page.
            mShowType = getArguments().getInt("webview_show_type");
        }
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        mTitleView.setRightVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            // The back mark stays hidden on this page, so this callback has nothing to do.
            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        // JavaScript is turned on for these pages, unlike the privacy-link page, which leaves it
        // off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getUrl());
    }

    /**
     * The page shown, for the show type of the arguments.
     */
    private String getUrl() {
        // Both urls are read from SdkManager when the view is set up, so the page shows whatever
        // SdkManager holds at that moment.
        return mShowType == SHOW_TYPE_HELP ? SdkManager.getInstance().getHelpUrl() : SdkManager.getInstance().getTermsUrl();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, mShowType == SHOW_TYPE_HELP ? "global_lib_center_help" : "global_lib_center_legal_item"));
    }
}
