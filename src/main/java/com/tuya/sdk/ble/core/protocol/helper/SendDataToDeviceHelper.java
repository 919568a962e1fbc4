/*
 * Splits a payload into packets that are ready to send and hands them out one at a time. The
 * nested Builder takes either a parameter map, which is serialized to JSON and then turned into
 * bytes, or raw bytes. build() passes those bytes, the protocol version and the maximum packet
 * size to Packer.packet. Callers then call next() repeatedly until it returns null.
 */
package com.tuya.sdk.ble.core.protocol.helper;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.packet.Packer;
import com.tuya.sdk.ble.core.utils.ByteUtil;

import java.util.Map;

public class SendDataToDeviceHelper {

    public final byte[][] packets;
    public int index = 0;


    /**
     * 下一包数据
     */
    public byte[] next() {
        byte[] data = null;
        // index only moves forward, so once every packet has been handed out, each further call
        // returns null; there is no way to rewind.
        if (index < packets.length) {
            data = packets[index++];
        }
        return data;
    }

    private SendDataToDeviceHelper(byte[][] packets) {
        this.packets = packets;
    }


    public static class Builder {


        public byte[] paramsByte;
        public int packetMaxSize;
        public int version = 2;
        public Map<String, Object> param;

        public Builder packetMaxSize(int size) {
            this.packetMaxSize = size;
            return this;
        }

        public Builder param(Map<String, Object> param) {
            this.param = param;
            return this;
        }

        public Builder paramByte(byte[] data) {
            this.paramsByte = data;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public SendDataToDeviceHelper build() {
            byte[] paramsData = new byte[]{};
            // param wins over paramsByte when both are set; with neither set, an empty array is
            // still passed to the packer.
            if (param != null) {
                paramsData = ByteUtil.stringToByte(JSON.toJSONString(param));
            } else if (paramsByte != null) {
                paramsData = paramsByte;
            }
            byte[][] packets = Packer.packet(version, paramsData, paramsData.length, packetMaxSize);
            return new SendDataToDeviceHelper(packets);
        }
    }

}
