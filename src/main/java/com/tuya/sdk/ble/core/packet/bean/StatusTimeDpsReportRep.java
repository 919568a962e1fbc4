package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * Dps with their time the device reports and wants confirmed (code 32773).
 */
public class StatusTimeDpsReportRep extends Reps {
    public byte rsnh;
    public byte rshl;
    public int flag;
    public int dpTime;
    public BLEDpResponseBean bleDpResponseBean;

    @Override
    public boolean parse(int code, byte[] data) {
        // the report sn (2), flag (1) and time in seconds (4), then the dps
        rsnh = data[0];
        rshl = data[1];
        flag = data[2] & 0xff;
        dpTime = (int) ByteUtil.byteArrayHexToLong(data, 3, 4);
        bleDpResponseBean = BLEDpResponseBean.parse(data, 7, false);
        return bleDpResponseBean != null;
    }
}
