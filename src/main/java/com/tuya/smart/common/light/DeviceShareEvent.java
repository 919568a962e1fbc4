package com.tuya.smart.common.light;

/**
 * Posted on the event bus when a device or group was shared with someone.
 */
public class DeviceShareEvent {
}
