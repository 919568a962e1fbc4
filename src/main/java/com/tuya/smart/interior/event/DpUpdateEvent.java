/*
 * Receiver of a DpUpdateEventModel, handed over through onEventMainThread.
 */
package com.tuya.smart.interior.event;

import com.tuya.smart.common.light.DpUpdateEventModel;

public interface DpUpdateEvent {
    void onEventMainThread(DpUpdateEventModel model);
}
