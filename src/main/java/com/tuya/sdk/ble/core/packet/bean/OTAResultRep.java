package com.tuya.sdk.ble.core.packet.bean;

/**
 * The upgrade result (code 16). state 0 is success.
 */
public class OTAResultRep extends StateRep {
}
