package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to a v4 dps send (code 39). state 0 is success.
 */
public class DpsSendRep extends StateRep {
}
