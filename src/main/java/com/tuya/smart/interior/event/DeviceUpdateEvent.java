/*
 * Receiver of a DeviceUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.DeviceUpdateEventModel;

public interface DeviceUpdateEvent {
    void onEventMainThread(DeviceUpdateEventModel model);
}
