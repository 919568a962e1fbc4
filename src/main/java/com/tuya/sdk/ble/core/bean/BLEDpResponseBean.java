package com.tuya.sdk.ble.core.bean;

import com.tuya.sdk.ble.core.utils.ByteUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dps as a device reported them.
 */
public class BLEDpResponseBean {
    public final List<BLEDpBean> dpList = new ArrayList<>();

    /**
     * Reads dps from pos to the end: id(1) type(1) length (1, or 2 in v4) and the value; null when
     * the data ends inside a dp.
     */
    public static BLEDpResponseBean parse(byte[] data, int pos, boolean v4) {
        BLEDpResponseBean bean = new BLEDpResponseBean();
        int head = v4 ? 4 : 3;
        while (pos < data.length) {
            if (pos + head > data.length) {
                return null;
            }
            int len = v4 ? ByteUtil.byte2ToInt(data, pos + 2) : data[pos + 2] & 0xff;
            if (pos + head + len > data.length) {
                return null;
            }
            BLEDpBean dp = new BLEDpBean();
            dp.setId(data[pos]);
            dp.setType(data[pos + 1]);
            dp.setLen(len);
            dp.setData(Arrays.copyOfRange(data, pos + head, pos + head + len));
            bean.dpList.add(dp);
            pos += head + len;
        }
        return bean;
    }
}
