/*
 * Callback through which a device's own requests reach the app.
 */
package com.tuya.sdk.ble.core.protocol.api;

import com.tuya.sdk.ble.core.protocol.entity.DevRequest;

public interface OnBleDeviceRequestListener {
    void onRequest(DevRequest request);
}
