package com.tuya.sdk.sigmesh.bean;

import android.util.SparseArray;

/**
 * The manufacturer data of a BLE advertisement, by company id, and its service data, by 16-bit
 * service UUID.
 */
public class ScanRecord {
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();
    private final SparseArray<byte[]> serviceData = new SparseArray<>();

    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int pos = 0;
        while (pos < bytes.length) {
            int len = bytes[pos] & 0xff;
            if (len == 0 || pos + len >= bytes.length) {
                break;
            }
            // 0xff: manufacturer specific data, a little-endian company id, then the data
            if ((bytes[pos + 1] & 0xff) == 0xff && len >= 3) {
                int id = (bytes[pos + 2] & 0xff) | ((bytes[pos + 3] & 0xff) << 8);
                byte[] data = new byte[len - 3];
                System.arraycopy(bytes, pos + 4, data, 0, data.length);
                record.manufacturerData.put(id, data);
            }
            // 0x16: service data, a little-endian 16-bit service UUID, then the data
            if ((bytes[pos + 1] & 0xff) == 0x16 && len >= 3) {
                int uuid = (bytes[pos + 2] & 0xff) | ((bytes[pos + 3] & 0xff) << 8);
                byte[] data = new byte[len - 3];
                System.arraycopy(bytes, pos + 4, data, 0, data.length);
                record.serviceData.put(uuid, data);
            }
            pos += len + 1;
        }
        return record;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public byte[] getServiceData(int serviceUuid) {
        return serviceData.get(serviceUuid);
    }
}
