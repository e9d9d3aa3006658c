/*
 * Builds the SDK's main login screen from the login types SdkManager reports. onInitData loads the
 * type list (empty if none). onInitView then reports the screen as shown, picks the guest logo,
 * binds the first two types to the two buttons, and either fills in the privacy statement or hides
 * it and adjusts margins, depending on the privacy type. The "other ways" link switches to
 * FragmentLoginOtherWays and is hidden when at most one type is configured. Button clicks call the
 * base class's login methods and report a record event, and backing out of the bottom fragment
 * tells the login listener that login was cancelled.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.DrawableUtil;
import com.tortatix.pwrdsdk_base.util.DimenUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.PrivacyContentBean;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLoginFragment;
import com.tortatix.pwrdsdk_lib.ui.view.StyleTextView;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SDK登录
 */
public class FragmentLogin extends BaseLoginFragment {

    private static final String TAG = "---FragmentLogin---";

    // 主页
    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGuestLoginLogo;// guest symbol
    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button mGlobalBtnLoginAbove;// button above
    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button mGlobalBtnLoginBottom;// button bottom
    @ViewMapping(str_ID = "global_cc_login", type = "id")
    ConstraintLayout mGlobalCcLogin;

    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    TextView mGlobalTvLoginOther;
    @ViewMapping(str_ID = "global_img_login_other", type = "id")
    ImageView mGlobalImgLoginOther;

    // 隐私声明
    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    StyleTextView mGlobalTvPrivacy;

    /**
     * Exact size a game-supplied guest logo must decode to; any other size falls back to the SDK's
     * own logo.
     */
    private static final int TOKEN_LOGO_WIDTH = 250;
    private static final int TOKEN_LOGO_HEIGHT = 64;
    /**
     * Reused by handleViewLayout: each call clones the current constraints, changes bottom margins
     * and applies them back.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    /**
     * Ordered login types: index 0 goes on the upper button and index 1, if present, on the lower
     * one. It is replaced in onInitData and is never null after that.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    /**
     * Both sides must match exactly, so a 250x65 logo is rejected.
     */
    private boolean checkLogoSize(int width, int height) {
        LogUtil.debug(TAG + "游戏设置guest登录logo；宽：" + width + "\t高：" + height);
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }

    /**
     * 检测游戏设置的guest登录logo资源是否合规,不合规则用我们SDK默认logo
     */
    private int getGuestLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no bitmap is allocated, and only outWidth and outHeight are filled
        // in for the size check.
        options.inJustDecodeBounds = true;
        int resID = AppConfig.getResourceId(mActivity, "game_guest_login_logo");
        // A resource id of 0 is treated as the game supplying no logo and goes straight to the
        // default.
        if (resID != 0) {
            BitmapFactory.decodeResource(getResources(), resID, options);
            boolean isLogoSizeSatisfied = checkLogoSize(options.outWidth, options.outHeight);
            if (isLogoSizeSatisfied) {
                LogUtil.debug(TAG + "setting guest login logo success");
                return resID;
            }
        }

        LogUtil.debug(TAG + "The game failed to set guest login logo");
        // Reached both when the game logo is missing and when its size does not match.
        return AppConfig.getResourceId(mActivity, "global_lib_login_logo");
    }

    //处理登录页隐私声明
    private void handlePrivacyView() {

        // With one type or none there is nothing beyond the two buttons, so the link to more ways
        // is hidden here too, as it is in handleViewLayout.
        if (mLoginTypes.size() <= 1) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
        }

        PrivacyContentBean privacyContentBean = SdkManager.getInstance().getPrivacyContentBean();
        // If no privacy content is available, the privacy view keeps its layout state and no
        // margins are changed.
        if (privacyContentBean != null) {
            String content = privacyContentBean.getContent();
            String privacy = privacyContentBean.getPrivacy();
            String protocol = privacyContentBean.getProtocol();

            // Each setter returns the same view for chaining, and complete() is called only after
            // both texts and both listeners are set.
            mGlobalTvPrivacy
                    .setAllText(content)
                    .setSubOneText(privacy)
                    .setSubOneListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is the privacy URL plus the html suffix string; the
                            // protocol link below opens the same URL and reports the same event.
                            String url = SdkManager.getInstance().getPrivacyUrl() + AppConfig.getStringResource(mActivity, "global_lib_html_suffix");
                            PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, url, true);
                            RecordReporter.reportClickPPTipsOnLoginPage(mActivity);
                        }
                    })
                    .setSubTwoText(protocol)
                    .setSubTwoListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View v) {
                            String url = SdkManager.getInstance().getPrivacyUrl() + AppConfig.getStringResource(mActivity, "global_lib_html_suffix");
                            PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, url, true);
                            RecordReporter.reportClickPPTipsOnLoginPage(mActivity);
                        }
                    }).complete();

        }
    }

    private void handleViewLayout() {
        // This path runs for privacy types 0 and 1, where the statement is hidden and only the
        // margins below change.
        mGlobalTvPrivacy.setVisibility(View.GONE);
        // For example, types [7, 13] keep the other-ways link and set 10dp bottom margins on it
        // and on both buttons, while [7] hides the link and sets 15dp above and 30dp below.
        if (mLoginTypes.size() > 1) {
            // clone must come first so that only the bottom margins set below differ from the
            // current layout; applyTo writes the result back.
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(AppConfig.getViewId(mActivity, "global_tv_login_other"), ConstraintSet.BOTTOM, DimenUtil.dp2px(10.0F));
            applyConstraintSet.setMargin(AppConfig.getViewId(mActivity, "global_btn_login_above"), ConstraintSet.BOTTOM, DimenUtil.dp2px(10.0F));
            applyConstraintSet.setMargin(AppConfig.getViewId(mActivity, "global_btn_login_bottom"), ConstraintSet.BOTTOM, DimenUtil.dp2px(10.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);

            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(AppConfig.getViewId(mActivity, "global_btn_login_above"), ConstraintSet.BOTTOM, DimenUtil.dp2px(15.0F));
            applyConstraintSet.setMargin(AppConfig.getViewId(mActivity, "global_btn_login_bottom"), ConstraintSet.BOTTOM, DimenUtil.dp2px(30.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
    }

    /**
     * 初始化登录按钮
     */
    private void initLoginBtn() {
        // With no types, neither button gets an icon, text or listener, so both keep what the
        // layout defines.
        if (mLoginTypes.isEmpty()) {
            LogUtil.error("登录类型列表为空");
            return;
        }

        // When only one type is configured, the lower button becomes the guest button (type 0).
        // Types [7] give phone above and guest below; [7, 13, 5] give phone above and migration
        // code below, with 5 reachable only through the other-ways screen.
        boolean isOnlyGuest = (mLoginTypes.size() == 1);
        final int loginTypeAbove = mLoginTypes.get(0);
        final int loginTypeBottom = isOnlyGuest ? 0 : mLoginTypes.get(1);

        // Icon and title resources are looked up by names ConvertUtil derives from the type; the
        // text is the shared prefix string, a space, then the title.
        mGlobalBtnLoginAbove.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDrawable(mActivity, AppConfig.getResourceId(mActivity, ConvertUtil.getIconName(loginTypeAbove))), null, null, null);
        mGlobalBtnLoginAbove.setText(String.format(Locale.getDefault(), "%s %s", AppConfig.getStringResource(mActivity, "global_lib_view_login_prefix"), AppConfig.getStringResource(mActivity, ConvertUtil.getTitleName(loginTypeAbove))));
        mGlobalBtnLoginAbove.setOnClickListener(new View.OnClickListener() {
            // Unlike the lower button, this handler has no guest branch, so type 0 here falls
            // through to thirdAuth.
            @Override
            public void onClick(View v) {
                // 7: phone, 13: migration code, others: third-party auth
                if (loginTypeAbove == 7) {
                    phoneLogin(mActivity);
                } else if (loginTypeAbove == 13) {
                    migrationCodeLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLogin.this, loginTypeAbove);
                }
                // The record event is reported after the login call, whichever branch ran.
                RecordReporter.reportByName(mActivity, ConvertUtil.getRecordName(loginTypeAbove));
            }
        });

        mGlobalBtnLoginBottom.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDrawable(mActivity, AppConfig.getResourceId(mActivity, ConvertUtil.getIconName(loginTypeBottom))), null, null, null);
        mGlobalBtnLoginBottom.setText(String.format(Locale.getDefault(), "%s %s", AppConfig.getStringResource(mActivity, "global_lib_view_login_prefix"), AppConfig.getStringResource(mActivity, ConvertUtil.getTitleName(loginTypeBottom))));
        mGlobalBtnLoginBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 0: guest, 7: phone, 13: migration code, others: third-party auth
                if (loginTypeBottom == 0) {
                    guestLogin(mActivity, FragmentLogin.this);
                } else if (loginTypeBottom == 7) {
                    phoneLogin(mActivity);
                } else if (loginTypeBottom == 13) {
                    migrationCodeLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLogin.this, loginTypeBottom);
                }
                RecordReporter.reportByName(mActivity, ConvertUtil.getRecordName(loginTypeBottom));

            }
        });

    }

    /**
     * 点击其他方式登录
     */
    private void initOtherWayClick() {
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(FragmentLoginOtherWays.class, null);
            }
        });
    }

    /**
     * 隐私声明
     */
    private void initPrivacyView() {
        // Privacy types 0 and 1 hide the statement and set margins; every other value shows it.
        if (SdkManager.getInstance().getPrivacyType() != 0 &&
                SdkManager.getInstance().getPrivacyType() != 1) {
            handlePrivacyView();
        } else {
            handleViewLayout();
        }
    }

    /**
     * 当前页是和当前FragmentGroup中最底层的Fragment,执行onLoginCancel
     */
    @Override
    public void onBackPressed() {
        // The cancel callback fires before super.onBackPressed, and only when this is the bottom
        // fragment and a listener is registered; going back from a deeper fragment does not cancel
        // login.
        if (currentFragmentIsTheLastOne(this) && SdkManager.getInstance().getLoginListener() != null) {
            SdkManager.getInstance().getLoginListener().onLoginCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_view";
    }

    @Override
    protected void onInitData() {
        // A null result becomes an empty list, so the size and isEmpty checks in the init methods
        // cannot throw.
        mLoginTypes = SdkManager.getInstance().getLoginTypes();//gameloginTypes
        if (mLoginTypes == null) {
            mLoginTypes = new ArrayList<>();
        }
    }

    @Override
    protected void onInitView() {
        // The methods called here read mLoginTypes, so onInitData must have run first.
        RecordReporter.reportShowLoginView(mActivity);
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
    }

}
