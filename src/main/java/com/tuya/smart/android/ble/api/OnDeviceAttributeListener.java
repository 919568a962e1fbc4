/*
 * Gets a device's attributes as a map, or a code and message on failure.
 */
package com.tuya.smart.android.ble.api;

import java.util.Map;

public interface OnDeviceAttributeListener {
    void onReceive(Map<String, Object> attributes);

    void onError(int code, String msg);
}
