package com.tuya.sdk.ble.core.packet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts frames into packets that fit one GATT write.
 */
public class Packer {

    /**
     * Cuts the first len bytes of a frame into packets of at most max bytes. Each packet starts
     * with its index as a varint; the first also carries the frame length as a varint and the
     * protocol version in the high nibble of one byte.
     */
    public static byte[][] packet(int version, byte[] data, int len, int max) {
        List<byte[]> packets = new ArrayList<>();
        int pos = 0;
        int index = 0;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeVarint(out, index);
            if (index == 0) {
                writeVarint(out, len);
                out.write(version << 4);
            }
            int chunk = Math.min(max - out.size(), len - pos);
            out.write(data, pos, chunk);
            pos += chunk;
            packets.add(out.toByteArray());
            index++;
        } while (pos < len);
        return packets.toArray(new byte[0][]);
    }

    public static void writeVarint(ByteArrayOutputStream out, int value) {
        while (value >= 0x80) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * Reads a varint at pos[0] and moves pos[0] past it.
     */
    public static int readVarint(byte[] data, int[] pos) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = data[pos[0]++];
            value |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
}
