package com.tortatix.pwrdsdk_lib.permission;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Requests wait here for PermissionSupportActivity; running is true while one is served.
 */
class PermissionRequestQueue {
    static final Queue<PermissionRequest> pending = new LinkedList<>();
    static boolean running;
}
