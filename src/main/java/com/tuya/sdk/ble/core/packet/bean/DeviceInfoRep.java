/*
 * Reads the device-info answer into fields: fixed-width versions, flags, random and auth key, then
 * four length-prefixed texts read in turn through a shared position.
 */
package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A device's own description (code 0).
 */
public class DeviceInfoRep extends Reps {
    public String deviceVersion;
    public String protocolVersion;
    public int flag;
    public boolean isBind;
    public byte[] srand;
    public String hardwareVersion;
    public String authKey;
    public String mcuVersion;
    public String mcuHardVersion;
    public boolean v4NeedAuth;
    public boolean v4NeedServerAuth;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public boolean newAuthKey;
    public String devId;
    public String deviceCapability;
    public String zigbeeMac;
    public String otaChannelList;

    @Override
    public boolean parse(int code, byte[] data) {
        // dv(2) pv(2) flag(1) bind(1) srand(6) hv(2) authKey(32) mv(2) mhv(2), then the texts devId,
        // capability, zigbeeMac and otaChannelList, each a length byte and ASCII
        deviceVersion = version(data, 0);
        protocolVersion = version(data, 2);
        flag = data[4] & 0xff;
        // Bits 0 to 4 of the flag byte set the five booleans below, one bit each; e.g. flag 0x05
        // sets v4NeedAuth and needBeaconKey.
        v4NeedAuth = (flag & 0x01) != 0;
        v4NeedServerAuth = (flag & 0x02) != 0;
        needBeaconKey = (flag & 0x04) != 0;
        plugPlayFlag = (flag & 0x08) != 0;
        newAuthKey = (flag & 0x10) != 0;
        isBind = data[5] != 0;
        srand = Arrays.copyOfRange(data, 6, 12);
        hardwareVersion = version(data, 12);
        // The 32 auth key bytes are kept as ASCII text with nothing trimmed.
        authKey = new String(data, 14, 32, StandardCharsets.US_ASCII);
        mcuVersion = version(data, 46);
        mcuHardVersion = version(data, 48);
        // The texts start right after the 50 fixed bytes; each text call moves pos past its length
        // byte and content, so the reading order must match the device's.
        int[] pos = {50};
        devId = text(data, pos);
        deviceCapability = text(data, pos);
        zigbeeMac = text(data, pos);
        otaChannelList = text(data, pos);
        return true;
    }
}
