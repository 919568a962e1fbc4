/*
 * Owns one android.hardware.Camera and manages its life: openCamera opens it once, binds it to a
 * SurfaceHolder and sets up focus; startPreview and stopPreview run the preview together with a
 * CameraPreviewHelper; release frees the camera. The expected order is openCamera, startPreview,
 * stopPreview, release, and these four are synchronized on the controller. The flash, size and
 * format setters read the parameters, change one value and write them back, and do nothing while
 * no camera is open.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraPreviewController {
    public Camera camera;
    public CameraPreviewHelper previewHelper;
    public final CameraFocusHelper focusHelper;
    /**
     * Set once and never cleared, not even by release, so initFocus runs only for the first camera
     * this controller opens.
     */
    public boolean focusInitialized = false;

    public CameraPreviewController(Context context) {
        focusHelper = new CameraFocusHelper(context);
    }

    public synchronized void openCamera(SurfaceHolder surface, int cameraId) throws IOException {
        if (camera == null) {
            // A negative cameraId uses the no-argument CameraOpener.open. A null result becomes an
            // IOException, and camera stays null.
            Camera openCamera = cameraId >= 0 ? CameraOpener.open(cameraId) : CameraOpener.open();
            if (openCamera == null) {
                throw new IOException();
            }
            camera = openCamera;
        }
        // An already open camera is reused, and only the preview surface is bound again on each
        // call.
        camera.setPreviewDisplay(surface);

        if (!focusInitialized) {
            focusInitialized = true;
            focusHelper.initFocus(camera);
        }

        Parameters parameters = camera.getParameters();
        // A flattened snapshot of the parameters, taken before focus is applied so they can be
        // restored if applying throws.
        String parametersFlattened =
                parameters == null ? null : parameters.flatten();
        try {
            focusHelper.applyFocus(camera, false);
        } catch (RuntimeException re) {
            // On failure the snapshot is restored and applyFocus is retried with true; a second
            // failure is swallowed, so openCamera still returns normally. If the parameters were
            // null, no retry happens.
            if (parametersFlattened != null) {
                parameters = camera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    camera.setParameters(parameters);
                    focusHelper.applyFocus(camera, true);
                } catch (RuntimeException re2) {
                    // assume the saved parameters are unsuitable. Give up.
                }
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void turnFlashOff() {
        if (camera != null) {
            // Camera.setParameters throws a RuntimeException when the device rejects a value; none
            // of these setters catch it.
            Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public synchronized void startPreview() {
        // Requires openCamera first, or camera is null and this throws. Each call replaces
        // previewHelper with a new helper bound to the current camera.
        camera.startPreview();
        previewHelper = new CameraPreviewHelper(camera);
    }

    public void clearPreviewCallback() {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
    }

    public synchronized void stopPreview() {
        // The helper is stopped and dropped before the camera preview itself is stopped.
        if (previewHelper != null) {
            previewHelper.stop();
            previewHelper = null;
        }
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public synchronized void release() {
        if (camera != null) {
            // Clearing the field lets a later openCamera open a fresh camera.
            camera.release();
            camera = null;
        }
    }

    public synchronized boolean isOpened() {
        return camera != null;
    }

    public boolean isInitialized() {
        return focusInitialized;
    }

    public void turnFlashOn() {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
        }
    }

    public void setPreviewSize(int width, int height) {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        }
    }

    public void setPictureSize(int width, int height) {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setPictureSize(width, height);
            camera.setParameters(parameters);
        }
    }

    public void setPreviewFormat(int imageFormat) {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(imageFormat);
            camera.setParameters(parameters);
        }
    }

    public void turnFlashAuto() {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
        }
    }
}
