package com.tuya.sdk.ble.core.utils;

import java.io.ByteArrayOutputStream;

/**
 * Reads the AD structures (length, type, data) of a BLE advertisement.
 */
public class TuyaBeaconParser {

    /**
     * The data of the first AD structure of the given type, or null.
     */
    public static byte[] parserBean(int adType, byte[] scanRecord) {
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos] & 0xff;
            if (len == 0 || pos + len >= scanRecord.length) {
                break;
            }
            if ((scanRecord[pos + 1] & 0xff) == adType) {
                return ByteUtil.subByteScope(scanRecord, pos + 2, pos + 1 + len);
            }
            pos += len + 1;
        }
        return null;
    }

    /**
     * The data of all AD structures of the given type, joined, or null when there is none.
     */
    public static byte[] parserBeanMerge(int adType, byte[] scanRecord) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos] & 0xff;
            if (len == 0 || pos + len >= scanRecord.length) {
                break;
            }
            if ((scanRecord[pos + 1] & 0xff) == adType) {
                out.write(scanRecord, pos + 2, len - 1);
            }
            pos += len + 1;
        }
        return out.size() == 0 ? null : out.toByteArray();
    }
}
