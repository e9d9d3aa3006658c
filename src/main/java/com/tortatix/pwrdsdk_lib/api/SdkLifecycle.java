/*
 * Hooks a host app calls to keep the SDK in step with its lifecycle. init resets SDK state.
 * Foreground and background resume or pause the ad video. Activity start and stop parse a record
 * event from the intent, and activity results are dispatched to the share and result managers. A
 * record event seen before the SDK is initialized is handed to SdkManager as pending instead of
 * being reported.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_base.tracker.ComponentTracker;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.ad.video.AdVideoFloatViewManager;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.param_bean.RecordEvent;
import com.tortatix.pwrdsdk_lib.module.action.ActionResult;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.utils.IntentUtil;
import com.tortatix.pwrdsdk_share.ShareManager;
import external.activity.result.ActivityResultManager;

public class SdkLifecycle {
  /**
   * Releases LogUtil and pauses the ad video; the float view is left in place.
   */
  public static void shutdown() {
    LogUtil.release();
    AdVideoFloatViewManager.getInstance().pauseVideo();
  }

  /**
   * Start and stop both route to recordIntentEvent, so an intent carrying an event is examined at
   * each of the two points.
   */
  public static void onActivityStarted(Activity activity, Intent intent) {
    recordIntentEvent(activity, intent);
  }

  public static void onActivityStopped(Activity activity, Intent intent) {
    recordIntentEvent(activity, intent);
  }

  /**
   * A start-game report happens only after initialization, but the video resumes either way.
   */
  public static void onAppForeground(Context context) {
    if (SdkManager.getInstance().isInitialized()) {
      RecordReporter.reportStartGame(context);
    }
    AdVideoFloatViewManager.getInstance().resumeVideo();
  }

  public static void onAppBackground(Context context) {
    AdVideoFloatViewManager.getInstance().pauseVideo();
  }

  /**
   * SdkManager.onInit runs first. Then the context string is tracked, any ad float view is removed
   * and ActionResult is cleared.
   */
  public static void init(Context context) {
    SdkManager.getInstance().onInit();
    ComponentTracker.getInstance().track(context.toString());
    AdVideoFloatViewManager.getInstance().removeFloatView();
    ActionResult.clearResult();
  }

  /**
   * Every result goes to ShareManager first and then to ActivityResultManager; neither call stops
   * the other.
   */
  public static void dispatchActivityResult(int requestCode, int resultCode,
                                            @Nullable Intent data) {
    ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    ActivityResultManager.getInstance().handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * A null parsed event does nothing. When initialized, the event is reported twice, once with the
   * user and once with user info plus the activity.
   */
  private static void recordIntentEvent(Activity activity, Intent intent) {
    RecordEvent event = IntentUtil.parseRecordEvent(activity, intent);
    if (event != null) {
      if (SdkManager.getInstance().isInitialized()) {
        RecordReporter.reportEventWithUser(event.getEventName(), event.getParams());
        RecordReporter.reportEventWithUserInfo(activity,
            event.getEventName(), event.getParams());
      } else {
        SdkManager.getInstance().setPendingRecordEvent(event);
      }
    }
  }
}
