package com.tuya.smart.interior.device.bean;

/**
 * A channel over which the app reaches a device.
 */
public enum CommunicationEnum {
    BLE
}
