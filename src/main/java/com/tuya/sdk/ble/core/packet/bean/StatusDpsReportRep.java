package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;

/**
 * Dps the device reports and wants confirmed (code 32772).
 */
public class StatusDpsReportRep extends Reps {
    public byte rsnh;
    public byte rshl;
    public int flag;
    public BLEDpResponseBean bleDpResponseBean;

    @Override
    public boolean parse(int code, byte[] data) {
        // the report sn (2) and flag (1), then the dps
        rsnh = data[0];
        rshl = data[1];
        flag = data[2] & 0xff;
        bleDpResponseBean = BLEDpResponseBean.parse(data, 3, false);
        return bleDpResponseBean != null;
    }
}
