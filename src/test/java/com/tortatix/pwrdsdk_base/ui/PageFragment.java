/*
 * A test page that records the field bound from its layout when onInitView runs, and the last
 * result Bundle sent back to it. Both fields are package-private so BaseActivityTest can read
 * them.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;

/** A page whose own layout (base_activity_layout reused) holds a FrameLayout "content_layout". */
public class PageFragment extends BaseFragment {

    @ViewMapping(str_ID = "content_layout", type = "id")
    private FrameLayout mPageContent;

    View boundAtInitView;
    Bundle result;

    @Override
    protected void onInitData() {
    }

    @Override
    protected String getLayoutId() {
        return "base_activity_layout";
    }

    @Override
    protected void onInitView() {
        boundAtInitView = mPageContent;
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        result = data;
    }
}
