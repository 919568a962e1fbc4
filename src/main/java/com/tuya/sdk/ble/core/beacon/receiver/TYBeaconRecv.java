/*
 * Holds one received beacon message: its sequence number, version, command, device mac, parameter
 * bytes and the raw packet bytes. Setters fill it and getters read it back. Version starts at 0
 * until it is set, and both toString and getRawString render byte arrays through ByteUtil's hex
 * conversion.
 */
package com.tuya.sdk.ble.core.beacon.receiver;

import com.tuya.sdk.ble.core.utils.ByteUtil;

public class TYBeaconRecv {
    /**
     * Sn
     */
    public long sn;
    /**
     * 默认 Version
     */
    public int version = 0;
    /**
     * Cmd
     */
    public int cmd;
    /**
     * Mac
     */
    public String mac;
    /**
     * 原始数据
     */
    public byte[] params;

    /**
     * 蓝牙返回的原始报文
     */
    public byte[] raw;

    public int getCmd() {
        return cmd;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getParams() {
        return params;
    }

    public byte[] getRaw() {
        return raw;
    }

    /**
     * Returns the raw packet as upper-case hex; when ByteUtil yields null for the raw bytes, that
     * null is passed through instead of calling toUpperCase on it.
     */
    public String getRawString() {
        String rawString = ByteUtil.bytesToHexString(raw);
        if (rawString == null) {
            return null;
        }
        return rawString.toUpperCase();
    }

    public long getSn() {
        return sn;
    }

    public int getVersion() {
        return version;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Params and raw are printed as hex text rather than as array identity strings.
     */
    @Override
    public String toString() {
        return "TYBeaconRecv{" +
                "sn=" + sn +
                ", version=" + version +
                ", cmd=" + cmd +
                ", mac='" + mac + '\'' +
                ", params=" + ByteUtil.bytesToHexString(params) +
                ", raw=" + ByteUtil.bytesToHexString(raw) +
                '}';
    }
}
