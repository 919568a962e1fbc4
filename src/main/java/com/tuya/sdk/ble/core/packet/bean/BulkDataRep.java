package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;
import java.util.Arrays;

/**
 * One package of a bulk (code 9).
 */
public class BulkDataRep extends Reps {
    public int bulkIndex;
    public int pkgIndex;
    public byte[] pkgValue;

    @Override
    public boolean parse(int code, byte[] data) {
        // bulk index(2) package index(2), then the package
        bulkIndex = ByteUtil.byte2ToInt(data, 0);
        pkgIndex = ByteUtil.byte2ToInt(data, 2);
        pkgValue = Arrays.copyOfRange(data, 4, data.length);
        return true;
    }
}
