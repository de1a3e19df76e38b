/*
 * Base activity that routes permission checks and requests through the PermissionHelper singleton.
 * Each request carries a callback that forwards the granted permissions to onPermissionGranted,
 * and the system result is passed back to the helper through onRequestPermissionsResult.
 */
package com.cyvera.mobile.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cyvera.mobile.utils.PermissionHelper;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Drops the single requested permission and passes on only the full granted list.
     */
    private PermissionHelper.PermissionGrantedCallback permissionGrant = new PermissionHelper.PermissionGrantedCallback() {
        @Override
        public void onPermissionGranted(String requestPermission, String... allGrantedPermissions) {
            PermissionActivity.this.onPermissionGranted(allGrantedPermissions);
        }
    };

    public final boolean checkPermission(@NonNull String permission) {
        return PermissionHelper.getInstance(this).hasPermission(this, permission);
    }

    public final void requestPermission(@NonNull String... permissions) {
        PermissionHelper.getInstance(this).requestPermission(this, permissionGrant, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Empty by default; subclasses override it to act on the granted permissions.
     */
    public void onPermissionGranted(String... permissions) {
    }

}
