/*
 * Holds one dp as parsed from device bytes and hands the decoding of its value to BeaconDpsCache.
 */
package com.tuya.sdk.ble.core.bean;

import com.tuya.sdk.ble.core.beacon.BeaconDpsCache;
import com.tuya.smart.android.device.bean.SchemaBean;

/**
 * One dp as a device sends it: id, type, length and raw value.
 */
public class BLEDpBean {
    private int id;
    private int type;
    private int len;
    private byte[] data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // Keeps only the low 8 bits, so a byte id that was sign-extended to -1 is stored as 255.
        this.id = id & 0xff;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Object getDpValueEnum(SchemaBean schemaBean) {
        // Each call builds a BeaconDpsCache with a null argument and passes it this dp's type and
        // raw bytes; only the enum path also passes the schema.
        return new BeaconDpsCache(null).getDpValueEnum(type, data, schemaBean);
    }

    public Object getDpValueExceptEnum() {
        return new BeaconDpsCache(null).getDpValueExceptEnum(type, data);
    }
}
