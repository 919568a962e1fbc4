/*
 * Passes each candidate point that ZXing reports while decoding straight to the given viewfinder
 * view, which collects them for display. The class keeps no other state.
 */
package com.tuya.smart.common.light;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.tuya.smart.multimedia.qrcode.view.ViewfinderView;

/**
 * Forwards possible result points to the viewfinder view.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {
    public final ViewfinderView viewfinder;

    public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
