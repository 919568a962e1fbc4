package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to a dps send or query (codes 2, 3). state 0 is success.
 */
public class DeviceStatusSendRep extends StateRep {
}
