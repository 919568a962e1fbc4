package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to unbind (code 5). state 0 is success.
 */
public class UnbindRep extends StateRep {
}
