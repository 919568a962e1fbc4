package com.tuya.sdk.ble.core.protocol.ota;

import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.smart.android.common.utils.MD5Util;
import java.util.Arrays;

/**
 * A firmware image cut into the packages an upgrade sends.
 */
public class OtaV2DataModel {
    private final int type;
    private final String version;
    private final byte[] firmware;
    private int maximum = 20;
    private int offset;
    private int packageIndex;

    public OtaV2DataModel(int type, String version, byte[] firmware) {
        this.type = type;
        this.version = version;
        this.firmware = firmware;
    }

    public int getType() {
        return type;
    }

    /**
     * The largest package the device takes.
     */
    public void setMaximum(int maximum) {
        if (maximum > 0) {
            this.maximum = maximum;
        }
    }

    /**
     * type(1) product id (length byte and ASCII) version (length byte and ASCII) firmware
     * length(4) crc32(4) md5(16).
     */
    public byte[] packageFileInfo(String productId) {
        byte[] pid = ByteUtil.stringToByte(productId == null ? "" : productId);
        byte[] ver = ByteUtil.stringToByte(version == null ? "" : version);
        return ByteUtil.mergeBytes(new byte[]{(byte) type, (byte) pid.length}, pid, new byte[]{(byte) ver.length}, ver,
                ByteUtil.intToByte4(firmware.length), ByteUtil.intToByte4(ByteUtil.crc32(firmware)), MD5Util.computeMD5Hash(firmware));
    }

    /**
     * Where to go on from: the part of this firmware the device already holds, or 0.
     */
    public int getFileAccessIndex(OTAFileRep rep) {
        return rep.offset > 0 && rep.offset < firmware.length ? rep.offset : 0;
    }

    public void setOffsetIndex(int offset) {
        this.offset = Math.max(0, Math.min(offset, firmware.length));
    }

    /**
     * The next package: index(2) offset(4) data; null when all was sent.
     */
    public byte[] getRequestPackageData() {
        if (offset >= firmware.length) {
            return null;
        }
        int len = Math.min(maximum, firmware.length - offset);
        byte[] data = ByteUtil.mergeBytes(ByteUtil.intToByte2(packageIndex++), ByteUtil.intToByte4(offset), Arrays.copyOfRange(firmware, offset, offset + len));
        offset += len;
        return data;
    }

    public int getUpgradePercent() {
        return firmware.length == 0 ? 100 : (int) (offset * 100L / firmware.length);
    }
}
