package com.tortatix.pwrdsdk_lib.permission;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Asks for permissions through PermissionSupportActivity, one request at a time. The result splits
 * them into granted, denied and denied with "don't ask again" (never asked again).
 */
public class PermissionManager {

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverAskedList);
    }

    /**
     * permissionDialog holds the "title" and "message" shown first when needPermissionDialog is
     * set.
     */
    public static void request(Activity activity, boolean needPermissionDialog, String[] permissions,
            LinkedHashMap<String, String> permissionDialog, PermissionCallback callback) {
        String title = permissionDialog == null ? null : permissionDialog.get("title");
        String message = permissionDialog == null ? null : permissionDialog.get("message");
        PermissionRequestQueue.pending.offer(new PermissionRequest(permissions, needPermissionDialog,
                title == null ? "" : title, message == null ? "" : message, callback));
        startNext(activity);
    }

    /** The callback of the request PermissionSupportActivity serves. */
    private static PermissionCallback currentCallback;

    private static void startNext(Activity activity) {
        if (!PermissionRequestQueue.running && !PermissionRequestQueue.pending.isEmpty()) {
            PermissionRequestQueue.running = true;
            currentCallback = PermissionRequestQueue.pending.peek().callback;
            activity.startActivity(new Intent(activity, PermissionSupportActivity.class));
        }
    }

    static void onResult(Activity activity, List<String> granted, List<String> denied, List<String> neverAsked) {
        PermissionRequestQueue.running = false;
        PermissionCallback callback = currentCallback;
        currentCallback = null;
        if (callback != null) {
            callback.onPermissionResult(granted, denied, neverAsked);
        }
        startNext(activity);
    }
}
