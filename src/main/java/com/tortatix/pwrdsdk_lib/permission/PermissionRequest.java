/*
 * Holds one queued permission request in final fields. PermissionManager.request builds it with a
 * null title or message already replaced by an empty string, then queues it.
 * PermissionManager.startNext reads only the callback field, which is package-visible; the other
 * values are read through getters.
 */
package com.tortatix.pwrdsdk_lib.permission;

/**
 * One queued request. needPermissionDialog true: the title and message are shown in a dialog
 * before the system asks.
 */
class PermissionRequest {
    private final String[] permissions;
    private final boolean needPermissionDialog;
    private final String title;
    private final String message;
    /**
     * Package-visible with no getter because PermissionManager.startNext reads it directly when
     * the request at the head of the queue starts.
     */
    final PermissionManager.PermissionCallback callback;

    PermissionRequest(String[] permissions, boolean needPermissionDialog, String title, String message,
            PermissionManager.PermissionCallback callback) {
        this.permissions = permissions;
        this.needPermissionDialog = needPermissionDialog;
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    String[] getPermissions() {
        return permissions;
    }

    boolean needsPermissionDialog() {
        return needPermissionDialog;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }
}
