/*
 * Shows the quick sign-in page for accounts already stored on the device. onInitView reads the
 * stored accounts from AccountDbManager: an empty result or a query error sends the user to
 * FragmentLogin, and otherwise the first account becomes mCurrentAccountInfo and setViews binds
 * the page. mAccountInfos is the same list instance that TokenAdapter shows in the popup, so
 * picking, deleting or adding an account there works on shared state. The login button sends the
 * current account's token and uid to the server. The reply then leads to account recovery, a bind
 * hint, a normal save-and-login, or an error page.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.DialogUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.TimeUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewUtil;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.init.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : Fast sign in page. If there is an existing account,
 *              display the login information of the corresponding account, and sign in fast.
 *              If not, sign in for the first time, the route jumps to [FragmentLogin]
 * </pre>
 */
public class FragmentLoginToken extends BaseLanguageFragment {


    /**
     * Prefix put in front of every log message from this page.
     */
    private static final String TAG = "---FragmentLoginToken---";

    /**
     * Exact pixel size a custom logo must have; checkLogoSize rejects anything else, so a 200x60
     * image falls back to the default logo.
     */
    private static final int TOKEN_LOGO_WIDTH = 200;
    private static final int TOKEN_LOGO_HEIGHT = 50;

    /**
     * Caps the popup list height at three rows, whatever the number of stored accounts.
     */
    private static final int MAX_ITEM_COUNT = 3;

    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;
    // 用户图标
    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;
    // 用户名
    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;
    // 上次登录时间
    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;
    /**
     * Opens FragmentLogin without the CLEAR_CURRENT flag, unlike the paths taken when no account
     * is left.
     */
    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;
    /**
     * Arrow that opens the account popup anchored on mViewLastToken.
     */
    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;
    /**
     * Row that shows the current account; its measured width and height size the popup list and
     * its rows.
     */
    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;
    /**
     * Filled by getTokenLoginLogo, which prefers a correctly sized custom logo.
     */
    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;

    /**
     * Measured once in initPopupWindow; the height is used as the height of one list row and as
     * the upward offset of the popup.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;
    /**
     * Stays null until the database query returns at least one account; every method that reads it
     * runs only after that.
     */
    private AccountInfo mCurrentAccountInfo;
    /**
     * Passed by reference to TokenAdapter, so removals here appear in the popup after
     * notifyDataSetChanged.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    private TokenAdapter mTokenAdapter;
    private PopupWindow mTokenPopupWindow;
    private RecyclerView mRvTokenList;

    /**
     * Resource name of the layout, not a numeric id.
     */
    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    /**
     * This page reads no arguments; all data comes from the database query in onInitView.
     */
    @Override
    protected void onInitData() {

    }

    @Override
    public void onBackPressed() {
        LogUtil.e("onBackPressed");
        super.onBackPressed();
        // The cancel callback is optional and is only called when the SDK has one registered.
        if (null != SdkManager.getInstance().getLoginCallback()) {
            SdkManager.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    @Override
    protected void onInitView() {
        // Views are bound only after the asynchronous query returns, so listeners and texts are
        // not ready right after this method.
        RecordReporter.reportShowFastLoginView(mActivity);
        //从数据库中获取 本地登录的账号列表
        getLocalAccountAndHandle();
    }

    /**
     * 获取本地登录过的账号列表，然后，获取当前页面需要显示的账号并设置在  {@link #mCurrentAccountInfo}
     * 有可能只有一个账号，或者多个账号列表，这里需要考虑如何切换当前的账号，以及如何切换账号列表
     */
    private void getLocalAccountAndHandle() {
        // The dialog is closed in onComplete on success and in onError on failure, because RxJava
        // never calls onComplete after onError.
        final LoadingDialog dialog = DialogUtil.showLoadingDialog(mActivity);
        AccountDbManager.getInstance().getAllAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                // With no stored account this page has nothing to show, so it is replaced by the
                // login page.
                if (null == accountInfos || accountInfos.isEmpty()) {
                    // 本地没有账号，直接到注册/登录页面
                    switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
                } else {
                    mAccountInfos.addAll(accountInfos);
                    // The first account in the order returned by the database is shown first.
                    mCurrentAccountInfo = mAccountInfos.get(0);
                    setViews();
                }
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoadingDialog(dialog);
                LogUtil.e(TAG + "DB query fail：" + e.getMessage());
                // Falls back to the normal login page, the same as when no account is stored.
                switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
            }

            @Override
            public void onComplete() {
                DialogUtil.dismissLoadingDialog(dialog);
            }
        });
    }

    /**
     * Order matters: initPopupWindow measures the row and builds the adapter, then refreshView
     * fills icon and texts from mCurrentAccountInfo.
     */
    private void setViews() {
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    private void initOnClickAction() {
        // 快速登录点击事件
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordReporter.reportClickFastLoginButton(mActivity);
                // 请求快速登录接口
                tokenLogin();
            }
        });

        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordReporter.reportClickFastOtherLoginButton(mActivity);
                // 跳转到登录页面
                switchFragment(FragmentLogin.class, null);
            }
        });

        // 点击右箭头图标展示pop
        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List height is row height times min(count, 3); with 60 px rows, 2 accounts give
                // 120 px and 5 accounts give 180 px.
                RecordReporter.reportOpenFastLoginListView(mActivity);
                //按指定类型修改布局大小
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mViewLastTokenWidth,
                        mViewLastTokenHeight * ((mAccountInfos.size() <= MAX_ITEM_COUNT) ? mAccountInfos.size() : MAX_ITEM_COUNT));
                mRvTokenList.setLayoutParams(params);

                // The gravity overload of showAsDropDown exists only from API 19. The negative y
                // offset makes the popup cover the row instead of opening below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);
                } else {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight);
                }
            }
        });
    }

    /**
     * The icon is only replaced when ConvertUtil maps the type to a non-empty image name;
     * otherwise the previous icon stays.
     */
    private void refreshView() {
        // 设置账号类型图标
        if (!TextUtils.isEmpty(ConvertUtil.getTypeImageName(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(AppConfig.getDrawableId(mActivity,
                    ConvertUtil.getTypeImageName(mCurrentAccountInfo.getType())));
        }
        //设置页面文字资源
        initResourcesView(mActivity);
    }

    private void initPopupWindow() {
        // 计算 mViewLastToken 的宽高
        mViewLastTokenWidth = ViewUtil.getViewWidth(mViewLastToken);
        mViewLastTokenHeight = ViewUtil.getViewHeight(mViewLastToken);

        View pop = LayoutInflater.from(mActivity).inflate(AppConfig.getLayoutResId(mActivity, "global_popupwindow_token"), null);
        // WRAP_CONTENT lets the popup take the size set on mRvTokenList each time it is opened.
        mTokenPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(AppConfig.getStyleId(mActivity, "pop_anim_style"));
        // 用于点击屏幕其他地方，可以消失
        mTokenPopupWindow.setOutsideTouchable(true);
        // touch事件隐藏弹窗
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvTokenList = pop.findViewById(AppConfig.getViewId(mActivity, "rv_token_login_list"));
        // 设置recycler view 布局 管理器
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setOnTokenActionListener(new TokenAdapter.OnTokenActionListener() {
            @Override
            public void onDeleteClick(int position) {
                RecordReporter.reportClickDeleteTokenButton(mActivity);
                // The list item and its index are passed along; the actual removal waits for the
                // server reply.
                deleteFromServer(mAccountInfos.get(position), position);
            }

            @Override
            public void onItemClick(int position) {
                // Choosing an account only changes what the page shows; login still needs a press
                // on the login button.
                mCurrentAccountInfo = mAccountInfos.get(position);
                // 刷新界面
                refreshView();
                mTokenPopupWindow.dismiss();
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);
        // token poupwindow 的添加token按钮即跳转到底下账号登录页面
        pop.findViewById(AppConfig.getViewId(mActivity, "view_token_login_add")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordReporter.reportClickNewLoginButton(mActivity);
                // The popup is closed before leaving so it does not stay over the next page.
                if (null != mTokenPopupWindow) {
                    mTokenPopupWindow.dismiss();
                }
                switchFragment(FragmentLogin.class, null);
            }
        });

    }

    /**
     * 删除token popwindow的item时，调删除用户账号接口
     *
     * @param accountInfo
     * @param pos
     */
    private void deleteFromServer(final AccountInfo accountInfo, final int pos) {
        // The server call removes the token remotely; both onError and onSuccess then drop the
        // account locally, so a failed server delete still removes it from the device.
        ApiServiceManager.deleteToken(mActivity, accountInfo.getToken(), accountInfo.getUid(), new ActivityListResponseHandler<Object>(mActivity) {
            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.e(TAG + "tokenDelete error:  code:" + code +
                        "    errorMsg:" + errorMsg);
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected void onSuccess(Object mulResponse) {
                LogUtil.i(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected String getTag() {
                return FragmentLoginToken.this.toString();
            }
        });
    }

    /**
     * 删除之后更新token UI
     *
     * @param accountInfo
     * @param pos
     */
    private void notifyRecycle(AccountInfo accountInfo, int pos) {
        // Removes the account from the database and from the shared list by object, then redraws
        // the popup from that list.
        AccountDbManager.getInstance().removeAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenAdapter.notifyDataSetChanged();
        //如果删除的是当前用户，替换为第一个用户
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0);
        }
        // 如果删除了最后一个用户，即mAccountInfos.size() == 0，则跳转至登录页面
        if (mAccountInfos.size() == 0) {
            if (null != mTokenPopupWindow) {
                mTokenPopupWindow.dismiss();
            }
            // 跳转到登录页面
            switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
        } else {
            refreshView();
        }

    }

    /**
     * 快速登陆，获取token登录参数，调用请求接口
     */
    private void tokenLogin() {
        // Logs in with the token and uid of the account currently shown, which may have been
        // changed through the popup.
        ApiServiceManager.tokenLogin(mActivity, mCurrentAccountInfo.getToken(), mCurrentAccountInfo.getUid(),
                new BaseUiObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(final LoginBean loginBean) {
                        // A server-deleted account goes to the recovery page with the data it
                        // needs; the early return skips success reporting and finishSelf.
                        if (loginBean.getClientDeleted() == 1) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
                            bundle.putString("recovery_account_uid", loginBean.getUid());
                            bundle.putString("recovery_account_token", loginBean.getToken());
                            bundle.putBoolean("recovery_account_from_ui", true);
                            switchFragment(FragmentAccountRecovery.class, bundle);
                            return;
                        }

                        // The hint needs all four checks. For example, with login type 0, the flag
                        // unset and an account created 300000 seconds ago, 300000 > 259200 holds
                        // and the hint is shown.
                        if (loginBean.getUseOpenBindLogic() == 1
                                && loginBean.getLoginType() == 0
                                && PreferenceUtil.getBoolean("preference_param_show_bind_hint", true)
                                && TimeUtil.currentTimeSeconds() - loginBean.getCreateTime() > 259200L) {
                            // 游客账号创建超过3天（259200秒）后，提示绑定账号
                            SdkManager.getInstance().setLoginBean(loginBean);
                            AccountDbManager.getInstance().updateLogin(loginBean);
                            PreferenceUtil.put("preference_param_show_login_token", false);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bind_hint_loginbean", loginBean);
                            Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, bundle);
                            mContext.startActivity(intent);
                        } else {
                            LoginAssistPlatform.saveTokenAndLogin(mContext, loginBean);
                        }
                        // Success is reported and the page is closed on both branches, but not on
                        // the recovery path.
                        RecordReporter.reportLoginSuccess(mContext, ConvertUtil.getLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");
                        finishSelf();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.e(TAG + "tokenLogin error: code:" + code
                                + "errorMsg:" + errorMsg);
                        // Code 20001 replaces this page with the token error page and passes the
                        // account type. Code -1 shows a toast, and any other code is only logged
                        // and reported while the page stays open.
                        if (code == 20001) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("login_type", mCurrentAccountInfo.getType());
                            switchFragment(FragmentTokenErrorUI.class, bundle, SwitchType.CLEAR_CURRENT);
                        } else if (code == -1) {
                            ToastUtil.show(AppConfig.getStringValue(mActivity, "global_lib_warm_prompt_hint"));
                        }

                        RecordReporter.reportLoginFail(mContext, ConvertUtil.getLoginTypeName(mCurrentAccountInfo.getType()), "token", code + ":" + errorMsg);
                    }

                    @Override
                    protected String getTag() {
                        return FragmentLoginToken.this.toString();
                    }
                }, true);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Re-applies every language-dependent text with the new context.
        initResourcesView(context);
    }

    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(AppConfig.getStringValue(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(AppConfig.getStringValue(context, "global_lib_other_ways_login"));
        // 如果是游客，显示 游客+Uid , 其他类型显示用户名
        if (mCurrentAccountInfo.getType() == 0) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s",
                    AppConfig.getStringValue(mActivity, "global_lib_guest"),
                    mCurrentAccountInfo.getUid()));
        } else {
            String name = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(name);
        }
        // The last login time is shown as month and day only, joined to its label by one space.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s",
                AppConfig.getStringValue(mActivity, "global_lib_last_login"),
                TimeUtil.formatTime(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));

        // 设置token界面专属登录logo
        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    /**
     * 游戏有可能会设置自定义的token界面logo，此方法做检测处理
     * @return 游戏设置的logo;
     * 如果没设置或尺寸不对，会返回默认的资源
     */
    private int getTokenLoginLogo() {
        // A return value of 0 means "not chosen yet"; AppConfig ids are checked against 0 to
        // detect a missing resource.
        int logoId = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without loading the
        // bitmap pixels.
        opts.inJustDecodeBounds = true;
        int customLogoId = AppConfig.getDrawableId(mActivity, "game_token_login_logo");
        if (customLogoId != 0) {
            BitmapFactory.decodeResource(getResources(), customLogoId, opts);
            if (checkLogoSize(opts.outWidth, opts.outHeight)) {
                LogUtil.i(TAG + "setting token login logo success");
                logoId = customLogoId;
            }
        }

        // This default is used both when the game supplies no custom logo and when the supplied
        // one has the wrong size.
        if (logoId == 0) {
            LogUtil.i(TAG + "The game failed to set guest login logo");
            logoId = AppConfig.getDrawableId(mActivity, "global_lib_token_login_logo");
        }

        return logoId;
    }

    /**
     * 检测游戏设置的logo尺寸是否符合规定的200*50大小
     * @param width 图标设置的宽度
     * @param height 图标设置的高度
     * @return true 设置的尺寸符合规定
     * false 设置的尺寸不符合规定
     */
    private boolean checkLogoSize(int width, int height) {
        LogUtil.i(TAG + "游戏设置token登录logo；宽 = " + width+"\t高 = " + height);
        // Only an exact match passes; 200x50 is accepted, while 400x100 with the same ratio is
        // rejected.
        return (TOKEN_LOGO_WIDTH == width) && (TOKEN_LOGO_HEIGHT == height);
    }

}
