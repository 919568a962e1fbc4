package com.tuyasmart.stencil.event;

import com.tuya.smart.common.light.DeviceShareEvent;

/**
 * An event-bus subscriber told when a share was added.
 */
public interface AddUserEvent {
    void onEvent(DeviceShareEvent event);
}
