package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.view.View;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * A page whose texts can be re-read for a localized context.
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    protected abstract void refreshViewForLanguageChanged(Context context);

    /**
     * Shows the back mark of the title bar; it leaves the page as the back key does.
     */
    protected void showNavBack(SdkHeadTitleView titleView) {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * A server call of this page: a failure shows the server's message, the call ends with the page.
     */
    protected abstract class PageObserver<T> extends BaseUiObserver<T> {

        protected PageObserver() {
            super(mActivity);
        }

        @Override
        protected void onError(int code, String errorMsg) {
            ToastUtil.show(errorMsg);
        }

        @Override
        protected String getTag() {
            return BaseLanguageFragment.this.toString();
        }
    }
}
