package com.tuya.sdk.ble.core.scan;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * Keys for scan results.
 */
public class FilterUtil {

    public static String byteToString(byte[] bytes) {
        return ByteUtil.bytesToHexString(bytes);
    }
}
