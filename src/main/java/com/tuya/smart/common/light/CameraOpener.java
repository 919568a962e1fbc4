package com.tuya.smart.common.light;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens a platform camera by index; the default is the first back-facing one, else camera 0.
 */
public final class CameraOpener {
    private static final String TAG = "CameraOpener";

    private CameraOpener() {
    }

    /**
     * Returns null when the device has no camera or the index is out of range.
     */
    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0 || cameraId >= numCameras) {
            Log.w(TAG, "no camera " + cameraId + " of " + numCameras);
            return null;
        }
        return Camera.open(cameraId);
    }

    public static Camera open() {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int index = 0; index < numCameras; index++) {
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return open(index);
            }
        }
        return open(0);
    }
}
