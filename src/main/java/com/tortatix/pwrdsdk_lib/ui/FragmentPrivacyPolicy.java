/*
 * Shows a privacy notice as HTML in a WebView and reports the user's choice. The first page, which
 * is the default, fills the asset serviceTerms.html with SdkManager's policy argument. Disagreeing
 * there opens a second instance with isfirst false, which shows disagreeServiceTerms.html filled
 * with the disagree argument. Agreeing on either page, or disagreeing on the second, records the
 * event and reports it to the server through notifyPrivacyRead. It then calls the listener from
 * SdkManager and finishes the activity, whether the report succeeded or failed. Links tapped in
 * the page open FragmentServiceTerms with the link's URL.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.record.PrivacyRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class FragmentPrivacyPolicy extends BaseLanguageFragment {
    @ViewMapping(str_ID = "policy_agree", type = "id")
    private Button mAgreeButton;
    @ViewMapping(str_ID = "policy_disagree", type = "id")
    private Button mDisAgreeButton;
    @ViewMapping(str_ID = "policy_webView", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "policy_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;

    // isFirst用来标记第一张界面还是第二张，点击后的业务视图跳转不同
    private boolean mIsFirst = true;

    private static final String TAG = "FragmentPrivacyPolicy---";

    /**
     * Callback held by SdkManager; each path here calls at most one of these methods and skips the
     * call when no listener is set.
     */
    public interface OnPrivacyStateListener{
        void onAgreed();
        void onDisagreed();
    }


    private String fixContent(String content) {
        if (content == null || "".equals(content)) return "";
        try {
            return content.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.error(TAG + e.getMessage());
        } catch (Exception e) {
            LogUtil.error(TAG + e.getMessage());
        }
        return content;
    }

    private void getFromAssets(final String fileName) {
        // Reads the whole asset on an IO thread and emits it as one string; a missing asset throws
        // inside subscribe, which Observable.create routes to onError.
        Observable<String> loadAssets = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName), Charset.forName("UTF-8"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuilder result = new StringBuilder();
                // readLine strips line endings and nothing is put back, so the lines are joined
                // end to end.
                while ((line = bufReader.readLine()) != null)
                    result.append(line);

                bufReader.close();
                emitter.onNext(result.toString());
                emitter.onComplete();
            }
        });
        Observer<String> pageObserver = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                String res = "";
                // The template is a format string: each specifier takes the argument for the
                // current page, and any literal percent sign in the HTML must be written as %% or
                // format throws.
                if (mIsFirst)
                    res = String.format(value, SdkManager.getInstance().getPolicyArg());
                else
                    res = String.format(value, SdkManager.getInstance().getDisagreePolicyArg());

                // loadData reads its data as a URL, so the page goes in percent-encoded.
                mWebView.loadData(fixContent(Uri.encode(res)), "text/html", "UTF-8");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.error(TAG + "打开本地模板文件异常");
            }

            @Override
            public void onComplete() {

            }
        };
        // Loading runs on an IO thread, and the observer runs on the main thread, where WebView
        // calls must be made.
        loadAssets.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageObserver);
    }

    /**
     * type 0 means disagree and 1 means agree. The policy type sent is "1" on the first page and
     * "2" on the second, and any other type is only logged.
     */
    private void recordEvent(int type) {
        String policyType = "";
        if (mIsFirst)
            policyType = "1";
        else
            policyType = "2";

        switch (type) {
            case 0:
                PrivacyRecorder.recordDisagree(mActivity, policyType);
                break;
            case 1:
                PrivacyRecorder.recordAgree(mActivity, policyType);
                break;
            default:
                LogUtil.error(TAG + "recordEvent type is error");
        }

    }

    /**
     * Re-reads the title from the given context so it follows a language change.
     */
    private void refreshTextView(Context context){
        //标题
        mSdkHeadTitleView.setTitleText(AppConfig.getString(context, "global_lib_tips"));
    }

    private void setAction() {
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordEvent(1);
                // 1 reports agreement. The success and error branches do the same thing, so a
                // failed report still lets the user through.
                ApiServiceManager.notifyPrivacyRead(mActivity, 1, new BaseUiObserver<Object>(mActivity) {
                    @Override
                    protected void onSuccess(Object data) {
                        if (SdkManager.getInstance().getPrivacyStateListener() != null) {
                            SdkManager.getInstance().getPrivacyStateListener().onAgreed();
                        }
                        mActivity.finish();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.error("---DataObserver---notifyPrivacyRead\tcode:"+code+"\terrorMsg:"+errorMsg);
                        if (SdkManager.getInstance().getPrivacyStateListener() != null) {
                            SdkManager.getInstance().getPrivacyStateListener().onAgreed();
                        }
                        mActivity.finish();
                    }

                    @Override
                    protected String getTag() {
                        return FragmentPrivacyPolicy.this.toString();
                    }
                });

            }
        });

        mDisAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordEvent(0);
                // On the first page, disagreeing only moves to the second page: the listener is
                // not called and the activity stays open.
                if (mIsFirst) {
                    Bundle data = new Bundle();
                    data.putBoolean("isfirst", false);
                    switchFragment(FragmentPrivacyPolicy.class, data);
                } else {
                    // 0 reports the final refusal; as with agreeing, the outcome is the same
                    // whether the report succeeds or fails.
                    ApiServiceManager.notifyPrivacyRead(mActivity, 0, new BaseUiObserver<Object>(mActivity) {
                        @Override
                        protected void onSuccess(Object data) {
                            if (SdkManager.getInstance().getPrivacyStateListener() != null) {
                                SdkManager.getInstance().getPrivacyStateListener().onDisagreed();
                            }
                            mActivity.finish();
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            LogUtil.error("---DataObserver---notifyPrivacyRead\tcode:"+code+"\terrorMsg:"+errorMsg);
                            if (SdkManager.getInstance().getPrivacyStateListener() != null) {
                                SdkManager.getInstance().getPrivacyStateListener().onDisagreed();
                            }
                            mActivity.finish();
                        }

                        @Override
                        protected String getTag() {
                            return FragmentPrivacyPolicy.this.toString();
                        }
                    });

                }
            }
        });
    }

    private void setView() {
        mSdkHeadTitleView.setTitleText(AppConfig.getString(mActivity, "global_lib_tips"));
        mWebView.setWebViewClient(new WebViewClient() {
            // WebView calls this form from API 24 and the String form below on older versions.
            // Returning true keeps the WebView from loading the link itself. A non-empty URL is
            // shown in FragmentServiceTerms instead, and an empty one is ignored.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (request.getUrl() == null) {
                    //do nothing
                } else {
                    url = request.getUrl().toString();
                }
                if (!TextUtils.isEmpty(url)) {
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    switchFragment(FragmentServiceTerms.class, data);
                }
                LogUtil.info(TAG + url + "跳转协议 24及以上");

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    switchFragment(FragmentServiceTerms.class, data);
                    LogUtil.info(TAG + url + "跳转协议 24以下");
                }

                return true;
            }
        });
        // The page choice follows mIsFirst, which onInitData must already have set. The asset load
        // is asynchronous, so the page is not yet shown when the open event below is recorded as
        // success.
        String message = "";
        if (mIsFirst) {
            getFromAssets("serviceTerms.html");
            message = "打开第一次温馨提示界面";
        } else {
            getFromAssets("disagreeServiceTerms.html");
            message = "打开用户不同意界面";
        }

        LogUtil.info(TAG + message);

        if (mIsFirst)
            PrivacyRecorder.recordFirstPolicyOpened(mActivity, "success");
        else
            PrivacyRecorder.recordDisagreePolicyOpened(mActivity, "success");
    }

    @Override
    public void onBackPressed() {
        // Backing out of the first page counts as disagreeing: the listener gets onDisagreed, and
        // the record uses policy type "0", unlike recordEvent's "1" and "2". On the second page,
        // back does only the base behaviour.
        if (mIsFirst) {
            if (SdkManager.getInstance().getPrivacyStateListener() != null) {
                SdkManager.getInstance().getPrivacyStateListener().onDisagreed();
            }
            PrivacyRecorder.recordDisagree(mActivity, "0");
        }

        super.onBackPressed();
    }

    @Override
    protected void onInitData() {
        // Missing arguments or a missing isfirst key leave the default true, so a plain launch
        // shows the first page.
        if (getArguments() != null)
            mIsFirst = getArguments().getBoolean("isfirst", true);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_privacy_policy";
    }

    @Override
    protected void onInitView() {
        // BaseFragment has inflated the layout and mapped the fields before this runs.
        setView();
        setAction();
    }



    /**
     * Only the title follows the new language; the WebView page is not reloaded.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshTextView(context);
    }
}
