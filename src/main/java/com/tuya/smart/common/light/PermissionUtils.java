/*
 * Static helpers that check and request one runtime permission. They choose the check API by the
 * device's SDK level and by the app's targetSdkVersion, which is read from the package manager.
 * Below Android M, hasPermission and requestPermission report success at once. requestPermission
 * asks the system only when the permission is missing and no rationale should be shown; in the
 * rationale case it shows a warning toast instead.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class PermissionUtils {
    public static boolean hasPermission(final String permission,
                                        final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // If the package lookup fails, targetSdkVersion stays 0 and the PermissionChecker branch
        // is taken.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean granted;
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= Android M, we can
            // use Context#checkSelfPermission
            granted = ContextCompat.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        } else {
            // targetSdkVersion < Android M, we have to use PermissionChecker
            granted = PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }

        return granted;
    }

    /**
     * Below M this returns true through its initial value rather than an early return. On M and
     * later with a target of at least M, both Context and ContextCompat must report the permission
     * as granted.
     */
    public static boolean checkSelfPermission(final Context context, final String permission) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean granted = true;
        String sdkMessage = "selfPermissionGranted targetSdkVersion " + targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                granted = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                String checkMessage = "targetSdkVersion >= Android M, we can Context#checkSelfPermission " + granted;
            } else {
                granted = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
                String checkMessage = "targetSdkVersion < Android M, we have to use PermissionChecker " + granted;
            }
        }
        return granted;
    }

    public static boolean requestPermission(Activity activity, String permission, int requestCode, String warning) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns true only when the permission is already held. Sending a request or showing a
        // rationale both return false; the user's answer arrives later through the activity's
        // permission result callback with requestCode.
        boolean ret = false;
        if (!checkSelfPermission(activity, permission)) {
            // No request is sent when the system says a rationale should be shown. In that case
            // the toast appears, and only if warning is non-empty.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (!TextUtils.isEmpty(warning)) {
                    ToastUtil2.showLongToast(activity, warning);
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            ret = true;
        }
        return ret;
    }

    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        // Delegates with an empty warning, so the rationale case shows nothing and returns false.
        return requestPermission(activity, permission, requestCode, "");
    }
}
