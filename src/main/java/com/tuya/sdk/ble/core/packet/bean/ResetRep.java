package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to reset (code 6). state 0 is success.
 */
public class ResetRep extends StateRep {
}
