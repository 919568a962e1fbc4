/*
 * Implementers receive each PanelEvent through the single onEventMainThread callback.
 */
package com.tuyasmart.stencil.event;

import com.tuya.smart.common.light.PanelEvent;

public interface OpenDevControlPanelEvent {
    void onEventMainThread(PanelEvent event);
}
