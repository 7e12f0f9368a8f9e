/*
 * Runs ActivityHome.requestPermission only once camera access is held. The check-first entry point
 * calls it at once if the permission is already granted, and otherwise asks the system. The
 * activity must pass its permission result back here, where request code 0 matches the request and
 * the call happens only if the permission was granted.
 */
package com.quareto.sociax.t4.android;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ActivityHomePermissionsDispatcher {
    private static final int REQUEST_REQUESTPERMISSION = 0;

    private static final String[] PERMISSION_REQUESTPERMISSION = new String[] {"android.permission.CAMERA"};

    private ActivityHomePermissionsDispatcher() {
    }

    static void requestPermissionWithCheck(ActivityHome target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
            target.requestPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
        }
    }

    static void onRequestPermissionsResult(ActivityHome target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPermission();
                }
                break;
            // Results for other request codes belong to other requests and are ignored.
            default:
                break;
        }
    }
}
