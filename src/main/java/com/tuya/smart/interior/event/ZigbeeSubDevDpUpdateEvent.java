/*
 * Receiver of a ZigbeeSubDevDpUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.ZigbeeSubDevDpUpdateEventModel;

public interface ZigbeeSubDevDpUpdateEvent {
    void onEventMainThread(ZigbeeSubDevDpUpdateEventModel model);
}
