/*
 * Fixed GATT identifiers for two frame channels, a first set and a parallel v4 set. Each set has
 * one service that carries both its write and its notify characteristic.
 */
package com.tuya.sdk.ble.core.connect;

import java.util.UUID;

/**
 * The GATT services and characteristics devices take frames on (write) and send them from (notify).
 */
public class TuyaUUIDs {
    public static final UUID TUYA_WRITE_SERVICE = UUID.fromString("0000a010-0000-1000-8000-00805f9b34fb");
    public static final UUID TUYA_WRITE_CHARACTER_UUID = UUID.fromString("0000a011-0000-1000-8000-00805f9b34fb");
    /**
     * Notify reuses the write service object, so one service lookup reaches both characteristics
     * of a set.
     */
    public static final UUID TUYA_NOTIFY_SERVICE = TUYA_WRITE_SERVICE;
    public static final UUID TUYA_NOTIFY_CHARACTER_UUID = UUID.fromString("0000a012-0000-1000-8000-00805f9b34fb");
    public static final UUID TUYA_V4_WRITE_SERVICE = UUID.fromString("0000a020-0000-1000-8000-00805f9b34fb");
    public static final UUID TUYA_V4_WRITE_CHARACTER_UUID = UUID.fromString("0000a021-0000-1000-8000-00805f9b34fb");
    public static final UUID TUYA_V4_NOTIFY_SERVICE = TUYA_V4_WRITE_SERVICE;
    public static final UUID TUYA_V4_NOTIFY_CHARACTER_UUID = UUID.fromString("0000a022-0000-1000-8000-00805f9b34fb");
}
