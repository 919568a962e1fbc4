package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;
import java.util.Arrays;

/**
 * One bulk of the big data (code 8).
 */
public class BulkDataSummaryRep extends Reps {
    public short bulkIndex;
    public int bulkLen;
    public int pkgNum;
    public byte[] crc16;

    @Override
    public boolean parse(int code, byte[] data) {
        // bulk index(2) bulk length(4) package count(2) crc16(2)
        bulkIndex = (short) ByteUtil.byte2ToInt(data, 0);
        bulkLen = (int) ByteUtil.byteArrayHexToLong(data, 2, 4);
        pkgNum = ByteUtil.byte2ToInt(data, 6);
        crc16 = Arrays.copyOfRange(data, 8, 10);
        return pkgNum > 0;
    }
}
