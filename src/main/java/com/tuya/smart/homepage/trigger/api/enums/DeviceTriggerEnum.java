package com.tuya.smart.homepage.trigger.api.enums;

public enum DeviceTriggerEnum {
    /** The current home's devices are loaded. */
    DEVICES_READY
}
