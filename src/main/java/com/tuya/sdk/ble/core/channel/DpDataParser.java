/*
 * Splits a v4 device's big-data payload into timed batches of dps, each keyed by dp id text,
 * reading records front to back. It returns null for the whole payload at the first record that
 * does not fit or parse.
 */
package com.tuya.sdk.ble.core.channel;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Reads the big data of devices.
 */
public class DpDataParser {

    /**
     * Big data of a v4 device: records of time(4, seconds) length(2) and v4 dps; null when a
     * record does not fit.
     */
    public static DataParseBean parseBigDataV4(String devId, String mac, byte[] data) {
        DataParseBean bean = new DataParseBean();
        int pos = 0;
        while (pos < data.length) {
            // Six header bytes must remain: four of time, then two of length.
            if (pos + 6 > data.length) {
                return null;
            }
            int time = (int) ByteUtil.byteArrayHexToLong(data, pos, 4);
            int len = ByteUtil.byte2ToInt(data, pos + 4);
            // Example: 10 bytes with length 4 give a header of 6 and a body of 4, ending at 10.
            // The record fits, pos moves to 10 and the loop ends. Empty data yields a bean with no
            // batches.
            if (pos + 6 + len > data.length) {
                return null;
            }
            BLEDpResponseBean dps = BLEDpResponseBean.parse(Arrays.copyOfRange(data, pos + 6, pos + 6 + len), 0, true);
            if (dps == null) {
                return null;
            }
            DataParseBean.BatchDps batch = new DataParseBean.BatchDps();
            batch.dpsTime = time;
            batch.dps = new LinkedHashMap<>();
            for (BLEDpBean dp : dps.dpList) {
                batch.dps.put(String.valueOf(dp.getId()), dp.getDpValueExceptEnum());
            }
            bean.batchDps.add(batch);
            pos += 6 + len;
        }
        return bean;
    }
}
