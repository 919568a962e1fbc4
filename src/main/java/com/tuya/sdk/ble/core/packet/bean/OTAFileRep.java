package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * The answer to the firmware info (code 13). state 0 is success.
 */
public class OTAFileRep extends Reps {
    public int state;
    public int offset;

    @Override
    public boolean parse(int code, byte[] data) {
        if (data.length == 0) {
            return false;
        }
        // state(1), then how much of this firmware the device already holds (4)
        state = data[0] & 0xff;
        offset = data.length >= 5 ? (int) ByteUtil.byteArrayHexToLong(data, 1, 4) : 0;
        return true;
    }
}
