/*
 * Drives SdkApi.shareToPlatform with a web link and records which of the three share callbacks
 * fires. With no app able to take the share intent, the SDK reports fail before the call returns.
 * Once the test registers an activity that accepts a plain-text ACTION_SEND, the SDK starts it for
 * a result. The test then feeds back OK or CANCELED through SdkLifecycle, which gives success or
 * cancel.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.api.SdkLifecycle;
import com.tortatix.pwrdsdk_share.ShareManager;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** A link share sent to the platform's app, ending in success, cancel or fail. */
public class ShareTest extends ServicesTestBase {

    /**
     * The last callback outcome; share() resets it to null so each round starts empty.
     */
    private String result;

    private void share() throws InterruptedException {
        result = null;
        // Waits out the entry point's fast-click guard, because the test calls shareToPlatform
        // three times in a row.
        pause();
        // Platform 16 is the one whose intent, as appAnswers checks, targets the package the test
        // registers.
        SdkApi.shareToPlatform(activity, new ShareObj.Builder().setSharePlatform(16).setShareType(0)
                .setWebLink("https://example.com/event").build(), new IPwrdSdkAPICallback.IShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        result = "success";
                    }

                    @Override
                    public void onShareFail() {
                        result = "fail";
                    }

                    @Override
                    public void onShareCancel() {
                        result = "cancel";
                    }
                });
    }

    /** The app answers the share intent the SDK started, as the game forwards onActivityResult. */
    private void appAnswers(int resultCode) {
        // Null here proves the SDK has not answered before the result is delivered.
        assertEquals(null, result);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The intent must be addressed to the registered package and carry the link as EXTRA_TEXT.
        assertEquals("jp.naver.line.android https://example.com/event", sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
        SdkLifecycle.dispatchActivityResult(ShareManager.REQUEST_CODE_SHARE, resultCode, null);
    }

    @Test
    public void shareEndsInSuccessCancelOrFail() throws Exception {
        share();
        // With nothing able to resolve the intent, fail is set before share() returns.
        assertEquals("fail", result);

        ComponentName app = new ComponentName("jp.naver.line.android", "jp.naver.line.android.ShareActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // The filter below (ACTION_SEND, default category, text/plain) is what lets intent
        // resolution find this activity from now on.
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(app, filter);

        share();
        // OK maps to success and CANCELED to cancel.
        appAnswers(Activity.RESULT_OK);
        assertEquals("success", result);
        share();
        appAnswers(Activity.RESULT_CANCELED);
        assertEquals("cancel", result);
    }
}
