/*
 * Hosts one permission request at a time. It takes the next request from
 * PermissionRequestQueue.pending and gives it to a PermissionDelegate created in onCreate. Both
 * the activity result and the permission result are passed back to that delegate.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class PermissionSupportActivity extends BaseLanguageActivity {
    /**
     * Fixed code handed to the delegate; the result callbacks forward every code as received, so
     * any matching is left to the delegate.
     */
    private final int requestCode = 3;

    private PermissionDelegate delegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // delegate stays null when onCreate ended early, and results are then dropped.
        if (delegate != null) {
            delegate.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null request, or one without title, message or permissions, ends the activity at once
        // with no exit animation and resets the queue's running flag.
        PermissionRequest permissionRequest = PermissionRequestQueue.pending.poll();
        if (permissionRequest == null || permissionRequest.getTitle() == null
                || permissionRequest.getMessage() == null || permissionRequest.getPermissions() == null) {
            finish();
            overridePendingTransition(0, 0);
            PermissionRequestQueue.running = false;
            return;
        }
        delegate = new PermissionDelegate(this);
        delegate.requestPermission(requestCode, permissionRequest.needsPermissionDialog(), permissionRequest.getTitle(),
                permissionRequest.getMessage(), permissionRequest.getPermissions());
    }

    @Override
    protected void onInitData(Intent intent) {

    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate != null) {
            delegate.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
