/*
 * Checks each requested permission, asks only for the missing ones, and reports three lists to
 * PermissionManager.onResult: granted, denied and never-asked. One delegate serves one Activity.
 * requestPermission must run first, because both result handlers return early until it has set
 * permissions and requestCode. finish clears permissions, so any result that arrives afterwards is
 * ignored.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves one request inside PermissionSupportActivity: permissions already held count as granted,
 * the rest are asked for (after the request's dialog where it wants one), then the callback gets
 * the split and the activity finishes and the next queued request starts.
 */
class PermissionDelegate {

    private final Activity activity;
    private String[] permissions;
    private int requestCode;
    /**
     * Gathers both permissions already held and those granted later; finish passes this same list
     * on.
     */
    private final List<String> granted = new ArrayList<>();

    PermissionDelegate(Activity activity) {
        this.activity = activity;
    }

    void requestPermission(int requestCode, boolean needPermissionDialog, String title, String message, String[] permissions) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        final List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                toAsk.add(permission);
            }
        }
        // Everything is already held, so no prompt appears and the request ends at once with empty
        // denied and never-asked lists.
        if (toAsk.isEmpty()) {
            finish(new ArrayList<>(), new ArrayList<>());
        } else if (needPermissionDialog) {
            // The dialog cannot be cancelled, so only OK or Cancel closes it; Cancel counts every
            // missing permission as denied without asking.
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(toAsk))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(toAsk, new ArrayList<>()))
                    .show();
        } else {
            ask(toAsk);
        }
    }

    private void ask(List<String> toAsk) {
        ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), requestCode);
    }

    void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another code, or one arriving after finish has cleared permissions, is
        // dropped so a request cannot end twice.
        if (requestCode != this.requestCode || this.permissions == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> neverAsked = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                denied.add(permissions[i]);
            } else {
                neverAsked.add(permissions[i]);
            }
        }
        finish(denied, neverAsked);
    }

    /**
     * Back from a screen started for this request's code: nothing more is asked, the request ends
     * with what is held now.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || this.permissions == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Permissions already counted are skipped so granted gets no duplicates; the rest are
        // checked again now.
        for (String permission : this.permissions) {
            if (!granted.contains(permission)) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
        }
        finish(denied, new ArrayList<>());
    }

    private void finish(List<String> denied, List<String> neverAsked) {
        // Clearing this first makes any later result callback return early.
        permissions = null;
        activity.finish();
        // Zero animation ids remove the closing transition.
        activity.overridePendingTransition(0, 0);
        // The activity is already finishing when PermissionManager is told.
        PermissionManager.onResult(activity, granted, denied, neverAsked);
    }
}
