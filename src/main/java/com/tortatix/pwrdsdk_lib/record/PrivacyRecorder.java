/*
 * Sends four privacy-policy events through RecordReporter.reportResultEvent. Each is a fixed event
 * name plus one string passed straight through: a result for the two page-opened events, a type
 * for the two button clicks.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;

/**
 * Reports the privacy policy screen's events; type "1" is the first page, "2" the second.
 */
public class PrivacyRecorder {
    /**
     * The result string is not checked; whatever the caller passes goes to the reporter unchanged.
     */
    public static void recordFirstPolicyOpened(Context context, String result) {
        RecordReporter.reportResultEvent(context, "openPrivacyPolicyView", result);
    }

    public static void recordDisagreePolicyOpened(Context context, String result) {
        RecordReporter.reportResultEvent(context, "openDisagreePrivacyPolicyView", result);
    }

    public static void recordAgree(Context context, String type) {
        RecordReporter.reportResultEvent(context, "clickAgreePrivacyPolicyButton", type);
    }

    public static void recordDisagree(Context context, String type) {
        RecordReporter.reportResultEvent(context, "clickDisagreePrivacyPolicyButton", type);
    }
}
