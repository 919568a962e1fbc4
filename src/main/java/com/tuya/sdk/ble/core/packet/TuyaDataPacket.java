package com.tuya.sdk.ble.core.packet;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.smart.android.common.utils.MD5Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys and dps of the device frames.
 */
public class TuyaDataPacket {

    /**
     * The 16-byte AES key made from key material: its MD5.
     */
    public static byte[] getSecurityKey(byte[] material) {
        return MD5Util.computeMD5Hash(material);
    }

    /**
     * Dps as a v2 device takes them: id(1) type(1) length(1) value each.
     */
    public static byte[] generateDpsData(List<Integer> dpIdList, List<Integer> dpTypeList, List<RequestPackage> valueList) {
        List<byte[]> parts = new ArrayList<>();
        for (int i = 0; i < dpIdList.size(); i++) {
            RequestPackage value = valueList.get(i);
            parts.add(new byte[]{dpIdList.get(i).byteValue(), dpTypeList.get(i).byteValue(), (byte) value.getLen()});
            parts.add(value.getData());
        }
        return ByteUtil.mergeByteList(parts);
    }

    /**
     * Dps as a v4 device takes them: version(1) sn(4) flag(1), then id(1) type(1) length(2) value
     * each. With needAck the device confirms them.
     */
    public static byte[] generateDpsData(boolean needAck, int sn, List<Integer> dpIdList, List<Integer> dpTypeList, List<RequestPackage> valueList) {
        List<byte[]> parts = new ArrayList<>();
        parts.add(new byte[]{0});
        parts.add(ByteUtil.intToByte4(sn));
        parts.add(new byte[]{(byte) (needAck ? 1 : 0)});
        for (int i = 0; i < dpIdList.size(); i++) {
            RequestPackage value = valueList.get(i);
            parts.add(new byte[]{dpIdList.get(i).byteValue(), dpTypeList.get(i).byteValue()});
            parts.add(ByteUtil.intToByte2(value.getLen()));
            parts.add(value.getData());
        }
        return ByteUtil.mergeByteList(parts);
    }
}
