/*
 * Receiver of a SubDeviceRelationUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.SubDeviceRelationUpdateEventModel;

public interface SubDeviceRelationUpdateEvent {
    void onEventMainThread(SubDeviceRelationUpdateEventModel model);
}
