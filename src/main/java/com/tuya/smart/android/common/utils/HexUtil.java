/*
 * Converts between bytes and hex text by passing both directions to ByteUtil, with no handling of
 * its own.
 */
package com.tuya.smart.android.common.utils;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * Hex text of bytes.
 */
public class HexUtil {

    public static String bytesToHexString(byte[] bytes) {
        return ByteUtil.bytesToHexString(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtil.hexStringToBytes(hex);
    }
}
