package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * The answer to an upgrade request (code 12).
 */
public class OTAStartRep extends Reps {
    public boolean allowUpdate;
    public int otaVersion;
    public int maxLimit;

    @Override
    public boolean parse(int code, byte[] data) {
        // state(1) otaVersion(1) largest package(2)
        allowUpdate = data[0] == 0;
        otaVersion = data[1] & 0xff;
        maxLimit = ByteUtil.byte2ToInt(data, 2);
        return true;
    }
}
