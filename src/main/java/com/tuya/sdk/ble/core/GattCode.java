/*
 * Turns a controller error code into a short name for messages and logs, using a fixed table that
 * is filled once when the class loads.
 */
package com.tuya.sdk.ble.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of the BLE controllers' error codes.
 */
public class GattCode {
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(105, "ACTIVE_FAILED");
        MESSAGES.put(103, "DEVICE_INFO_TIMEOUT");
        MESSAGES.put(107, "PAIR_REFUSED");
        MESSAGES.put(110, "GET_AUTH_KEY_FAILED");
        MESSAGES.put(111, "CONFIG_TIMEOUT");
        MESSAGES.put(113, "BEACON_KEY_FAILED");
        MESSAGES.put(114, "CLOUD_REFUSED");
        MESSAGES.put(116, "BEACON_NO_ANSWER");
        MESSAGES.put(120, "DEVICE_NOT_SCANNED");
        MESSAGES.put(124, "GUEST_NOT_SUPPORT_STRONG_BIND");
        MESSAGES.put(125, "DEVICE_ALREADY_BOUND");
        MESSAGES.put(208, "DEVICE_DISCONNECTED");
        MESSAGES.put(209, "DEVICE_INFO_FAILED");
        MESSAGES.put(212, "NOT_SUPPORTED_BY_DEVICE");
    }

    /**
     * A code missing from the table yields "ERROR_" plus the number, so 999 gives "ERROR_999" and
     * the result is never null.
     */
    public static String getCodeMsg(int code) {
        String msg = MESSAGES.get(code);
        return msg == null ? "ERROR_" + code : msg;
    }
}
