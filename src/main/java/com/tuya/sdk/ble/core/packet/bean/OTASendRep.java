package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to a firmware package (code 15). state 0 is success.
 */
public class OTASendRep extends StateRep {
}
