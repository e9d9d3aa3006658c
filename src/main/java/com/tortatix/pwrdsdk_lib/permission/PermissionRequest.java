package com.tortatix.pwrdsdk_lib.permission;

/**
 * One queued request. requestType true: the title and message are shown in a dialog before the
 * system asks.
 */
class PermissionRequest {
    private final String[] permissions;
    private final boolean requestType;
    private final String title;
    private final String message;
    final PermissionManager.PermissionCallback callback;

    PermissionRequest(String[] permissions, boolean requestType, String title, String message,
            PermissionManager.PermissionCallback callback) {
        this.permissions = permissions;
        this.requestType = requestType;
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    String[] getPermissions() {
        return permissions;
    }

    boolean getRequestType() {
        return requestType;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }
}
