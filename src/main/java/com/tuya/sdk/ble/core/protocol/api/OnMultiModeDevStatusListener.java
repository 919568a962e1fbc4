/*
 * Callback for a multi-mode device's activator status, as an int.
 */
package com.tuya.sdk.ble.core.protocol.api;

public interface OnMultiModeDevStatusListener {
    void onActivatorStatusChanged(int status);
}
