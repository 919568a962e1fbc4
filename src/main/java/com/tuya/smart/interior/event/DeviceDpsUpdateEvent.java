/*
 * Receiver of a DeviceDpsUpdateEventModel, handed over through onEvent.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;

public interface DeviceDpsUpdateEvent {
    void onEvent(DeviceDpsUpdateEventModel model);
}
