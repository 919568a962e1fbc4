/*
 * Receiver of a MeshRelationUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.MeshRelationUpdateEventModel;

public interface MeshRelationUpdateEvent {
    void onEventMainThread(MeshRelationUpdateEventModel model);
}
