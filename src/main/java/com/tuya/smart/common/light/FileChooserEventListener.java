/*
 * Forwards a host's activity results and permission results to a FileChooserCallback, picking the
 * callback method by request code, and releases that callback when the host is destroyed. The
 * callback and context are passed in once at construction and used by every handler.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.ActivityEventListener;
import com.tuya.smart.jsbridge.base.LifecycleEventListener;
import com.tuya.smart.jsbridge.base.PermissionListener;

public class FileChooserEventListener implements PermissionListener, ActivityEventListener, LifecycleEventListener {
    public FileChooserCallback callback;
    public Context context;

    public FileChooserEventListener(FileChooserCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 3 and 4 both go to onPickResult and code 5 goes to onMediaResult, each with the
        // raw resultCode, so those callback methods must handle a cancelled result themselves.
        // Code 6 is dropped unless it is RESULT_OK. The callback is used here without a null
        // check.
        if (3 == requestCode || 4 == requestCode) {
            callback.onPickResult(data, resultCode);
        } else if (5 == requestCode) {
            callback.onMediaResult(data, resultCode);
        } else if (6 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onConfirmedResult(data);
            }
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled. The first READ_EXTERNAL_STORAGE entry alone decides the
        // outcome, and the method returns as soon as it finds it. Every path, including an unknown
        // code or a missing entry, returns true.
        if (requestCode == 2) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //允许权限，有调用权限后的回调
                        if (null != callback) {
                            callback.onStoragePermissionGranted();
                        }
                        return true;
                    } else {
                        if (null != callback) {
                            // A denial is reported as error 2002, with a localized
                            // storage-permission message read from the context.
                            callback.onError(2002, context.getString(R.string.ty_permission_tip_write_storage));
                        }
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    /**
     * Host destruction is the only lifecycle event handled; it releases the callback if one is
     * set.
     */
    @Override
    public void onHostDestroy() {
        if (null != callback) {
            callback.release();
        }
    }

    @Override
    public void onHostStop() {

    }
}
