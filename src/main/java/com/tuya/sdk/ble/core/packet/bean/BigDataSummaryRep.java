package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * What the device holds in its big-data store (code 7).
 */
public class BigDataSummaryRep extends Reps {
    public int type;
    public int bulkNum;
    public int totalPkgCRC32;
    public boolean needParseData;

    @Override
    public boolean parse(int code, byte[] data) {
        // type(1) bulk count(2) crc32 of all data(4) parse flag(1)
        type = data[0] & 0xff;
        bulkNum = ByteUtil.byte2ToInt(data, 1);
        totalPkgCRC32 = (int) ByteUtil.byteArrayHexToLong(data, 3, 4);
        needParseData = data[7] != 0;
        return bulkNum > 0;
    }
}
