package com.android.back.garden.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: requestPermissions(code, ...) ends in authorizationSuccess(code) or
 * authorizationFailure(code).
 */
public abstract class PermissionsActivity extends BaseActivity {
    protected String[] externals = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] cameras = {Manifest.permission.CAMERA};

    /**
     * Calls authorizationSuccess at once when every permission is already granted.
     */
    protected void requestPermissions(int requestCode, String... permissions) {
        List<String> denied = denied(this, permissions);
        if (denied.isEmpty()) {
            authorizationSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes with high bits set belong to fragments, which the super call has served.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        if (granted(grantResults)) {
            authorizationSuccess(requestCode);
        } else {
            authorizationFailure(requestCode);
        }
    }

    /** The permissions not granted yet (also for BaseFragment). */
    public static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Whether a permission request's results grant all that was asked. */
    public static boolean granted(int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    protected void authorizationSuccess(int requestCode) {
    }

    protected void authorizationFailure(int requestCode) {
    }
}
