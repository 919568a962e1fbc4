/*
 * Receives a device found by a scan as TyDiscoverDeviceData.
 */
package com.tuya.smart.activator.bluescan.api;

import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;

public interface OnScanCallback {
    void onScanResult(TyDiscoverDeviceData deviceData);
}
