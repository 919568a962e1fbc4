package com.tuya.reactnativesweeper.view.lasermap.callback;

import android.graphics.PointF;

/**
 * Told when the map's origin point moves.
 */
public interface LaserMapStateListener {

    void onOriginPointChanged(PointF pointF);
}
