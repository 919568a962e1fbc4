package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * Where the device wants the firmware from (code 14).
 */
public class OTAOffsetRep extends Reps {
    public int offset;

    @Override
    public boolean parse(int code, byte[] data) {
        offset = (int) ByteUtil.byteArrayHexToLong(data, 0, 4);
        return true;
    }
}
