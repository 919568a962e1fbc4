package com.tuya.sdk.ble.core.utils;

/**
 * Checksums of beacon frames (CRC-8, polynomial 0x07) and big-data bulks (CRC-16/MODBUS).
 */
public class CRCUtils {

    public static byte calCrc8(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }

    /**
     * The CRC-16 of the data, high byte first.
     */
    public static byte[] getCRC16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
