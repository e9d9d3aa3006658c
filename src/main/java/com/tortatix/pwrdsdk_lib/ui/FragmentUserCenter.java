/*
 * Shows the user center for the account that SdkManager holds: an account-type icon, avatar, name
 * and ID, a grid of function entries, and a change-account button. setViews loads the user, or
 * closes the screen if there is none, then calls refreshView. refreshView rebuilds the entry list,
 * binds the user fields and attaches a fresh adapter, and it runs again on a language change or
 * when a returning screen sets USER_CENTER_NEED_REFRESH. Grid clicks carry only an entry's
 * drawable id, which setOnItemClickAction matches to open bind, devices, guest, web or settings
 * screens. Tapping the header quickly CLICK_TIMES times within DURATION copies the device ids to
 * the clipboard.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.CircleTransform;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.ScreenUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.client.session.ClientSession;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerGridItemDecoration;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户中心
 */

public class FragmentUserCenter extends BaseLanguageFragment {

  private static final String TAG = "---FragmentUserCenter---";
  /**
   * Time window passed to FastClickUtil.isMultiClick for the header tap gesture.
   */
  private static final long DURATION = 2000;//ms
  /**
   * Tap count passed to FastClickUtil.isMultiClick along with DURATION.
   */
  private static final int CLICK_TIMES = 5;


  /**
   * Result-bundle key; a returning screen sets it to true to make this view reload the user and
   * redraw.
   */
  public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";

  @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
  SdkHeadTitleView mSdkHeadTitleView;
  @ViewMapping(str_ID = "img_center_account_type", type = "id")
  ImageView mImgCenterAccountType;
  @ViewMapping(str_ID = "img_center_avatar", type = "id")
  ImageView mImgCenterAvatar;
  @ViewMapping(str_ID = "tv_center_name", type = "id")
  TextView mTvCenterName;
  @ViewMapping(str_ID = "tv_center_id", type = "id")
  TextView mTvCenterId;
  @ViewMapping(str_ID = "rv_center_function", type = "id")
  RecyclerView mRvCenterFunction;

  @ViewMapping(str_ID = "btn_center_change_account", type = "id")
  Button mBtnCenterChangeAccount;

  /**
   * Cached current user, read from SdkManager in setViews and onFragmentResult; the refresh
   * methods dereference it and parse its type as an int, so they must run only when it is
   * non-null.
   */
  private UserInfo mCurrentUserInfo;

  @Override
  protected String getLayoutId() {
    return "global_fragment_user_center";
  }

  @Override
  protected void onInitData() {

  }

  @Override
  protected void onFragmentResult(Bundle bundle) {
    super.onFragmentResult(bundle);
    // getBoolean defaults to false, so a null bundle or a missing key leaves the screen as it is.
    if (bundle != null && bundle.getBoolean(FragmentUserCenter.USER_CENTER_NEED_REFRESH, false)) {
      LogUtil.debug(TAG + "back from bind view, need and need refresh");
      mCurrentUserInfo = SdkManager.getInstance().getCurrentUserInfo();
      // If the user is gone, the old view is kept and the screen is not closed here.
      if (mCurrentUserInfo == null) {
        return;
      }
      refreshView(mActivity);
    }
  }

  @Override
  protected void onInitView() {
    setViews();
  }

  @Override
  protected void refreshViewForLanguageChanged(Context context) {
    // refreshView rebuilds the entry list, so the item labels are re-read in the new language, and
    // refreshTextView then updates the header and button text.
    refreshView(context);
    refreshTextView(context);
  }

  private void copyIDToClipboard() {
    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The copied text reads "ndid:<ndid>  udid:<udid>", with two spaces between the parts.
    ClipData clipData = ClipData.newPlainText("ID", String.format("ndid:%s  udid:%s", DeviceIdUtil.getNdid(mActivity), DeviceIdUtil.getUdid(mActivity)));

    // If there is no clipboard service, nothing is copied and no toast appears.
    if (clipboardManager != null) {
      clipboardManager.setPrimaryClip(clipData);
      ToastUtil.show(AppConfig.getString(mActivity, "global_lib_copy_id_hint"));
    }
  }

  private void setViews() {
    mCurrentUserInfo = SdkManager.getInstance().getCurrentUserInfo();
    // The screen closes before any view is bound, because the refresh methods dereference
    // mCurrentUserInfo.
    if (mCurrentUserInfo == null) {
      finishSelf();
      return;
    }

    mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
    mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
      @Override
      public void clickNavClose() {
        goBack();
      }

      // Back in the header is a no-op, so only the close button leaves via goBack.
      @Override
      public void clickNavBack() {
      }
    });
    mSdkHeadTitleView.setOnClickHeaderListener(new SdkHeadTitleView.OnClickHeaderListener() {
      @Override
      public void onClickHeader() {
        if (FastClickUtil.isMultiClick(CLICK_TIMES, DURATION)) {
          copyIDToClipboard();
        }
      }
    });
    refreshView(mActivity);
    initOnClickAction();
    refreshTextView(mActivity);
    RecordReporter.reportShowUserCenterView(mActivity);
  }

  private void initOnClickAction() {
    mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RecordReporter.reportClickChangeAccountButton(mActivity);
        PreferenceUtil.put("preference_param_show_login_token", true);//下次直接进入login token
        SdkManager.getInstance().logout();//切换账号之前，先退出
        // The login callback is optional; when none is registered, the logout is not reported
        // outward.
        if (SdkManager.getInstance().getLoginCallback() != null) {
          SdkManager.getInstance().getLoginCallback().onLogoutSuccess("ui_switch");//回调出去
        }
        finishSelf();
        ClientSession.reset();
      }
    });
  }

  /**
   * 首次进入界面、数据变更更新界面
   */
  private void refreshView(Context context) {
    // The list must be rebuilt first, because setRecycleView hands mFunctionBeans to the new
    // adapter.
    refreshDataForRefreshView();
    setUserInfoView(context);
    setRecycleView();
  }

  private void setOnItemClickAction(int functionImage) {

    // Each check compares the clicked drawable id with the id looked up by resource name, so an
    // entry's icon name doubles as its action key; the checks are separate ifs rather than an
    // else-if chain.
    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_bind_account")) {
      RecordReporter.reportClickBindAccountButton(mActivity);
      //绑定账号
      switchFragment(FragmentAccountBind.class, null);
    }

    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_device_manager")) {
      RecordReporter.reportClickDeviceButton(mActivity);
      //设备管理
      switchFragment(FragmentDevicesManager.class, null);
    }

    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_help")) {
      RecordReporter.reportClickHelpButton(mActivity);
      //帮助按钮：
      if (!TextUtils.isEmpty(SdkManager.getInstance().getHelpUrl())) {
        goToWebViewLoad(0);
      } else {
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_warm_prompt_hint"));
      }
    }

    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_new_guest")) {
      RecordReporter.reportClickNewGuestButton(mActivity);
      //新游客
      if (SdkManager.getInstance().getCurrentUserInfo() != null) {
        // The type is a numeric string where 0 means guest, so a guest is sent to FragmentEnsure
        // and any other account to FragmentCreateHint; a non-numeric type would make parseInt
        // throw.
        if (Integer.parseInt(SdkManager.getInstance().getCurrentUserInfo().getType()) == 0) {//游客
          switchFragment(FragmentEnsure.class, null);
        } else {
          switchFragment(FragmentCreateHint.class, null);
        }
      }
    }

    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_legal_item")) {
      RecordReporter.reportClickTermsButton(mActivity);
      //服务协议
      if (!TextUtils.isEmpty(SdkManager.getInstance().getLegalUrl())) {
        goToWebViewLoad(1);
      } else {
        ToastUtil.show(AppConfig.getString(mActivity, "global_lib_warm_prompt_hint"));
      }
    }

    if (functionImage == AppConfig.getDrawableId(mActivity, "global_lib_center_other_settings")) {
      RecordReporter.reportClickOtherSettingsButton(mActivity);
      //其他设置：进入Fragment单独管理
      switchFragment(FragmentOtherSettings.class, null);
    }

  }

  /**
   * 设置账号信息
   */
  private void setUserInfoView(Context context) {
    int accountType = Integer.parseInt(mCurrentUserInfo.getType());
    // The icon is set only when ConvertUtil returns a name; otherwise the image view keeps what it
    // already shows.
    if (!TextUtils.isEmpty(ConvertUtil.getTypeImageName(accountType))) {
      mImgCenterAccountType.setImageResource(AppConfig.getDrawableId(context, ConvertUtil.getTypeImageName(accountType)));
    }

    // For a guest, the name line shows "<guest label> <uid>" and the ID line is hidden. For
    // others, the name line shows the name, or the uid if the name is empty, and the ID line is
    // shown.
    if (accountType == 0) {
      mTvCenterName.setText(String.format(Locale.getDefault(), "%s %s", AppConfig.getString(context, "global_lib_guest"), mCurrentUserInfo.getUid()));
      mTvCenterId.setVisibility(View.GONE);
    } else {
      String name;
      if (TextUtils.isEmpty(mCurrentUserInfo.getName())) {
        name = mCurrentUserInfo.getUid();
      } else {
        name = mCurrentUserInfo.getName();
      }
      mTvCenterName.setText(name);
      mTvCenterId.setVisibility(View.VISIBLE);
    }
    // The ID text is set even while the line is hidden, so it is correct if a later refresh shows
    // it.
    mTvCenterId.setText(String.format(Locale.getDefault(), "%s %s", AppConfig.getString(context, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));

    //加载头像
    Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
        .placeholder(AppConfig.getDrawableId(mActivity, "global_lib_center_avatar"))
        .error(AppConfig.getDrawableId(mActivity, "global_lib_center_avatar"))
        .transform(new CircleTransform(mActivity))
        .into(mImgCenterAvatar);
  }

  /**
   * 刷新recycleView布局
   */
  private void setRecycleView() {
    // Two columns in landscape, one in portrait, re-evaluated on every refresh.
    int spanCount = ScreenUtil.isLandscape(mActivity) ? 2 : 1;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
    mRvCenterFunction.setLayoutManager(gridLayoutManager);
    // A new adapter is built each refresh from the freshly rebuilt list.
    CenterFunctionAdapter centerFunctionAdapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
    mRvCenterFunction.setAdapter(centerFunctionAdapter);
    // The divider is added only once, because without this check each refresh would stack another
    // decoration.
    if (mRvCenterFunction.getItemDecorationCount() == 0) {
      mRvCenterFunction.addItemDecoration(new DividerGridItemDecoration(mActivity));
    }

    //处理item监听
    centerFunctionAdapter.setItemClickListener(new CenterFunctionAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int functionImage) {
        setOnItemClickAction(functionImage);
      }
    });
  }

  /***
   * 跳转到webViewLoad
   * showType 0为帮助 1为服务条例
   */
  private void goToWebViewLoad(int showType) {
    // showType 0 maps to web view type 1001 (help); any other value maps to 1002 (terms).
    Bundle bundle = new Bundle();
    if (showType == 0) {
      bundle.putInt("webview_show_type", 1001);
    } else {
      bundle.putInt("webview_show_type", 1002);
    }
    switchFragment(FragmentTitleWebView.class, bundle);
  }

  /**
   * Pairs an entry's drawable resource id, which also serves as its click key, with its display
   * label.
   */
  public static class FunctionBean {

    int functionImage;
    String funcText;

    FunctionBean(int functionImage, String funcText) {
      this.functionImage = functionImage;
      this.funcText = funcText;
    }

    public void setFunctionImage(int functionImage) {
      this.functionImage = functionImage;
    }

    public void setFuncText(String funcText) {
      this.funcText = funcText;
    }

    public int getFunctionImage() {
      return functionImage;
    }

    public String getFuncText() {
      return funcText;
    }
  }

  /***
   * 刷新数据的方法
   */
  private List<FunctionBean> mFunctionBeans;

  private void refreshDataForRefreshView() {
    // A new list is built on each call, in the order bind, new guest, device manager, help, terms,
    // other settings. Device manager appears only for non-guest types, so a guest gets 5 entries
    // and other accounts get 6.
    mFunctionBeans = new ArrayList<>();
    //账号绑定
    mFunctionBeans.add(new FunctionBean(
        AppConfig.getDrawableId(mActivity, "global_lib_center_bind_account"),
        AppConfig.getString(mActivity, "global_lib_center_bind_account")));

    //创建新游客
    mFunctionBeans.add(new FunctionBean(
        AppConfig.getDrawableId(mActivity, "global_lib_center_new_guest"),
        AppConfig.getString(mActivity, "global_lib_center_new_guest")));

    //设备管理
    if (Integer.parseInt(mCurrentUserInfo.getType()) != 0) {
      mFunctionBeans.add(new FunctionBean(
          AppConfig.getDrawableId(mActivity, "global_lib_center_device_manager"),
          AppConfig.getString(mActivity, "global_lib_center_device_manager")));
    }

    //帮助
    mFunctionBeans.add(new FunctionBean(
        AppConfig.getDrawableId(mActivity, "global_lib_center_help"),
        AppConfig.getString(mActivity, "global_lib_center_help")));

    //服务条款
    mFunctionBeans.add(new FunctionBean(
        AppConfig.getDrawableId(mActivity, "global_lib_center_legal_item"),
        AppConfig.getString(mActivity, "global_lib_center_legal_item")));

    //其他设置
    mFunctionBeans.add(new FunctionBean(
        AppConfig.getDrawableId(mActivity, "global_lib_center_other_settings"),
        AppConfig.getString(mActivity, "global_lib_center_other_settings")));
  }

  /**
   * The header title and button text are re-read for the given context's language.
   */
  private void refreshTextView(Context context) {
    mSdkHeadTitleView.setTitleText(AppConfig.getString(context, "global_lib_center"));
    mBtnCenterChangeAccount.setText(AppConfig.getString(context, "global_lib_center_change_account"));
  }
}
