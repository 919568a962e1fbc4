/*
 * Repeats auto focus on an open camera until stop() is called. Each focus request schedules the
 * next one two seconds after it completes, on the main looper, so requests never overlap. A
 * request that throws is tried again after the same delay. stop() sets the flag that is checked
 * before each request, removes the pending one and cancels any focus in progress.
 */
package com.tuya.smart.common.light;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs while the preview runs: in auto focus mode it asks the camera to focus again every two
 * seconds; stop() ends it.
 */
public class CameraPreviewHelper implements Camera.AutoFocusCallback {
    private static final long INTERVAL_MS = 2000L;
    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean useAutoFocus;
    private boolean stopped;
    private final Runnable focus = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                try {
                    camera.autoFocus(CameraPreviewHelper.this);
                } catch (RuntimeException e) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }
    };

    public CameraPreviewHelper(Camera camera) {
        this.camera = camera;
        // Only plain auto focus mode needs repeated requests; continuous modes refocus on their
        // own.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode());
        if (useAutoFocus) {
            focus.run();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        handler.postDelayed(focus, INTERVAL_MS);
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
                // the camera is being released
            }
        }
    }
}
