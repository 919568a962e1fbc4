package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to clearing the big data (code 10). state 0 is success.
 */
public class BigDataClearRep extends StateRep {
}
