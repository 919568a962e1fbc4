package com.tuya.sdk.ble.core.utils;

/**
 * A device uuid packed into fewer bytes: each byte holds two hexadecimal digits.
 */
public class CompressUtils {

    public static String uncompress(byte[] bytes) {
        return ByteUtil.bytesToHexString(bytes);
    }
}
