package com.tuya.smart.common.light;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Chooses the focus mode of an opened camera: continuous picture focus where the camera has it,
 * else auto focus; in safe mode only auto focus.
 */
public class CameraFocusHelper {
    public List<String> supportedFocusModes;

    public CameraFocusHelper(Context context) {
    }

    public void initFocus(Camera camera) {
        supportedFocusModes = camera.getParameters().getSupportedFocusModes();
    }

    public void applyFocus(Camera camera, boolean safeMode) {
        if (supportedFocusModes == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!safeMode && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            return;
        }
        camera.setParameters(parameters);
    }
}
