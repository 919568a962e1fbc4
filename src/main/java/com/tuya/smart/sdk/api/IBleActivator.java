/*
 * Starts pairing one BLE device and reports the outcome to a listener; the caller stops it by
 * uuid.
 */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.BleActivatorBean;

public interface IBleActivator {
    void startActivator(BleActivatorBean bean, IBleActivatorListener listener);

    void stopActivator(String uuid);
}
