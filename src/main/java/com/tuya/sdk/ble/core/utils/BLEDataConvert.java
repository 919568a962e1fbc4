package com.tuya.sdk.ble.core.utils;

/**
 * Big-endian byte values of dps and advertising fields as ints.
 */
public class BLEDataConvert {

    public static int byteArray2Int(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * A little-endian field of one or two bytes, as advertising data carries 16-bit values.
     */
    public static int byteToInt2(byte[] bytes) {
        if (bytes.length == 1) {
            return bytes[0] & 0xff;
        }
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8);
    }
}
