/*
 * Zooms the map camera by a relative amount, clamped through HeaderBuilder.checkZoom against
 * mapConfig.
 */
package com.tuya.smart.common.light;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

public final class ZoomCameraUpdate extends AbstractCameraUpdateMessage {

    @Override
    public final void runCameraUpdate(IGLMapState state) {
        // E.g. current zoom 10 and amount 2 give 12 before clamping.
        this.zoom = state.getMapZoomer() + this.amount;
        this.zoom = HeaderBuilder.checkZoom(mapConfig, this.zoom);
        this.normalChange(state);
    }

    @Override
    public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage message) {
        // Folds this step into another message so that queued zoom steps add up.
        message.zoom += this.amount;
    }
}
