/*
 * Static switches for debugging: the CheckUtil debug flag, WindowUtils logging, and turning
 * LogUtil logging on, with no matching off call.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.WindowUtils;
import com.tortatix.pwrdsdk_lib.utils.CheckUtil;

public class SdkSwitches {
  public static void setDebugMode(boolean isDebug) {
    CheckUtil.debugMode = isDebug;
  }

  public static void setLogEnabled(boolean enabled) {
    WindowUtils.setLogEnabled(enabled);
  }

  public static void enableLogging() {
    LogUtil.setEnabled(true);
  }
}
