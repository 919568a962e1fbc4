/*
 * Hears a multi-mode device's activation status change, given as an int code.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleMultiModeDevStatusListener {
    void onActivatorStatusChanged(int status);
}
