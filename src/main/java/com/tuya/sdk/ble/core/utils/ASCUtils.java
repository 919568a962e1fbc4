package com.tuya.sdk.ble.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * ASCII text in frames and dps.
 */
public class ASCUtils {

    public static String byteToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII);
    }

    public static byte[] stringToByte(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * True when every byte is a printable ASCII character.
     */
    public static boolean isVisibleChar(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        for (byte b : bytes) {
            if (b < 0x20 || b > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
