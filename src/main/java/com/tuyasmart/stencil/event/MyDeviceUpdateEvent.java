package com.tuyasmart.stencil.event;

import com.tuya.smart.common.light.RefreshEvent;

/**
 * A subscriber of the SDK's event bus that shows the user's devices again when asked.
 */
public interface MyDeviceUpdateEvent {
    void onEventMainThread(RefreshEvent event);
}
