package com.tuya.smart.jsbridge.base;

/**
 * Told the results of the permissions that the web container's host asked for.
 */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
