package com.tuya.smart.common.light;

/**
 * Asks the open device list, over the SDK's event bus, to show its home again.
 */
public class RefreshEvent {
}
