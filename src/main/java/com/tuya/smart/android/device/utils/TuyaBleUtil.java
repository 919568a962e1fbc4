package com.tuya.smart.android.device.utils;

import android.text.TextUtils;

/**
 * BLE capability bits of a device (bit 2: a beacon).
 */
public class TuyaBleUtil {

    /**
     * Whether bit index of the capability is set; the capability is a decimal number of bits.
     */
    public static boolean parseBleDeviceCapability(String capability, int index) {
        if (TextUtils.isEmpty(capability)) {
            return false;
        }
        try {
            return (Long.parseLong(capability) >> index & 1) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
