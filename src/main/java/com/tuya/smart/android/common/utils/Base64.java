package com.tuya.smart.android.common.utils;

/**
 * Base64 (RFC 4648) text of bytes, as bytes.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
