package com.tuya.reactnativesweeper.view.visionmap;

import android.graphics.PointF;

/**
 * Hears where the sweeper is now, in view coordinates.
 */
public interface CurrentPointListener {
    void currentPointChange(PointF pointF);
}
