package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * Dps the device reports with their time (codes 32771, 32775).
 */
public class TimeDpsReportRep extends Reps {
    public int version;
    public int sn;
    public int b_type;
    public int type;
    public int flag;
    public boolean needAck;
    public int dpTime;
    public BLEDpResponseBean bleDpResponseBean;

    @Override
    public boolean parse(int code, byte[] data) {
        int pos = 0;
        if (code >= 32774) {
            // v4: version(1) sn(4) type(1) flag(1); flag bit 0 asks for an ack
            version = data[0] & 0xff;
            sn = (int) ByteUtil.byteArrayHexToLong(data, 1, 4);
            b_type = data[5] & 0xff;
            type = b_type;
            flag = data[6] & 0xff;
            needAck = (flag & 0x01) != 0;
            pos = 7;
        }
        // then the time of the dps, seconds (4)
        dpTime = (int) ByteUtil.byteArrayHexToLong(data, pos, 4);
        pos += 4;
        bleDpResponseBean = BLEDpResponseBean.parse(data, pos, code >= 32774);
        return bleDpResponseBean != null;
    }
}
