package com.tuya.smart.interior.device.bean;

/**
 * A channel over which the app reaches a device.
 */
public enum CommunicationEnum {
    BLE, LAN;

    /**
     * The channel of a communication module's type, or null for a type the app does not use.
     */
    public static CommunicationEnum getEnum(int type) {
        return type >= 0 && type < values().length ? values()[type] : null;
    }
}
