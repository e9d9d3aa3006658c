/*
 * Subclasses put their click logic in onSafeClick, which runs only while the given Activity is
 * non-null and not finishing; any other click is logged and dropped.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.app.Activity;
import android.view.View;

import com.tortatix.pwrdsdk_base.util.LogUtil;

public abstract class SafeOnClickListener implements View.OnClickListener {

  public static final String TAG = "SafeOnClickListener--";

  private Activity mActivity;

  public SafeOnClickListener(Activity activity) {
    mActivity = activity;
  }

  /***
   * 安全点击事件处理
   * @param v
   */
  @Override
  public void onClick(View v) {
    if (mActivity != null && !mActivity.isFinishing()) {
      onSafeClick(v);
    } else {
      LogUtil.error(TAG + "mActivity is finished..");
    }
  }

  public abstract void onSafeClick(View v);

}
