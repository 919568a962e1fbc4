/*
 * Implementers receive each HomeDataEvent through the single onEvent callback.
 */
package com.tuyasmart.stencil.event;

import com.tuya.smart.common.light.HomeDataEvent;

public interface GroupDeviceJumpEvent {
    void onEvent(HomeDataEvent event);
}
