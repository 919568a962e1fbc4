/*
 * Returns the device manufacturer trimmed and lower-cased, so " Acme " becomes "acme"; a null or
 * empty value comes back unchanged.
 */
package com.tuya.smart.common.light;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.trim().toLowerCase();
        }
        return manufacturer;
    }
}
