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
    public boolean bdpdqbp(Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
