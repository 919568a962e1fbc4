/*
 * Receiver of a DeviceOnlineStatusEventModel, handed over through onEvent.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.DeviceOnlineStatusEventModel;

public interface DeviceOnlineStatusEvent {
    void onEvent(DeviceOnlineStatusEventModel model);
}
