package com.tuyasmart.stencil.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions the app does not hold yet.
 */
public class CheckPermissionUtils {
    private final Activity activity;

    public CheckPermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks through the fragment, so its onRequestPermissionsResult gets the answer. Returns true
     * when the permission is already held.
     */
    public boolean requestPermission(Fragment fragment, String permission, int requestCode) {
        if (checkSinglePermission(permission)) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public boolean checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the answer to a request grants every permission asked for.
     */
    public boolean isAllGranted(String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length == permissions.length;
    }
}
