/*
 * Runs SdkApi.requestPermissions through PermissionSupportActivity, built here from the intent the
 * SDK starts. A permission already granted is reported as granted without being asked. A refused
 * permission counts as denied when the rationale may be shown, and as never-ask otherwise. A
 * second request made while one is pending is started from the support screen only after the first
 * has reported.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.permission.PermissionSupportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Requested permissions split into granted, denied and never-ask. */
public class PermissionTest extends ServicesTestBase {

    @Test
    public void permissionsSplitIntoGrantedDeniedAndNeverAsk() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> result = new ArrayList<>();
        SdkApi.requestPermissions(activity, false, new String[] {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS}, null,
                (granted, denied, neverAsked) -> result.add(granted + " " + denied + " " + neverAsked));

        // The request goes through a started screen, whose intent is built into a real activity
        // here so the permission request can be seen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        PermissionSupportActivity screen = Robolectric.buildActivity(PermissionSupportActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // CAMERA was granted beforehand, so only the other two are asked for.
        assertEquals("[android.permission.RECORD_AUDIO, android.permission.READ_CONTACTS]",
                java.util.Arrays.toString(asked.requestedPermissions));

        // RECORD_AUDIO was refused once and may be asked again; READ_CONTACTS was refused for good.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The three lists are granted, denied and never-ask: CAMERA, then RECORD_AUDIO with its
        // rationale shown, then READ_CONTACTS.
        assertEquals("[[android.permission.CAMERA] [android.permission.RECORD_AUDIO] [android.permission.READ_CONTACTS]]",
                result.toString());
        // The screen finishes once it has reported.
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void explainedRequestRefusedInItsDialogDeniesAllAndTheQueuedOneFollows() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LinkedHashMap<String, String> dialog = new LinkedHashMap<>();
        dialog.put("title", "Camera");
        dialog.put("message", "To scan codes");
        List<String> result = new ArrayList<>();
        // This request carries a dialog map with title and message keys, which the screen shows as
        // an explanation before anything else.
        SdkApi.requestPermissions(activity, true, new String[] {Manifest.permission.CAMERA}, dialog,
                (granted, denied, neverAsked) -> result.add("first " + granted + " " + denied + " " + neverAsked));
        // Made while the first request is pending, so it is queued instead of started.
        SdkApi.requestPermissions(activity, false, new String[] {Manifest.permission.READ_CONTACTS}, null,
                (granted, denied, neverAsked) -> result.add("second " + granted));

        PermissionSupportActivity screen = Robolectric.buildActivity(PermissionSupportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Only one screen has been started so far, which shows the second request is waiting.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera To scan codes", shadowOf(shown).getTitle() + " " + shadowOf(shown).getMessage());
        // Refusing in the explanation dialog reports CAMERA as denied, with nothing granted or
        // never-ask; idling the looper lets that report arrive.
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first [] [android.permission.CAMERA] []]", result.toString());
        // The second request starts only now.
        Robolectric.buildActivity(PermissionSupportActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // READ_CONTACTS was granted at the start, so the second request reports it as granted once
        // its screen is set up.
        assertEquals("second [android.permission.READ_CONTACTS]", result.get(1));
    }
}
