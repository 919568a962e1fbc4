package com.tuya.smart.android.ble;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The beacon devices nearby.
 */
public interface ITuyaBeaconManager {
    void queryDevicesStatus(List<String> devIds, IResultCallback callback);
}
