/*
 * Receiver of a DevUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.DevUpdateEventModel;

public interface DevUpdateEvent {
    void onEventMainThread(DevUpdateEventModel model);
}
