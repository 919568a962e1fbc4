/*
 * Gets each frame a device notifies, with its service and characteristic UUIDs.
 */
package com.tuya.smart.android.ble.connect.api;

import java.util.UUID;

public interface INotifyDelegate {
    void onFrameReceived(UUID service, UUID character, byte[] value);
}
