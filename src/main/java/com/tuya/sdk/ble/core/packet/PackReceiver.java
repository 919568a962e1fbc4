/*
 * Rebuilds frames from notified packets and reads them. parseDataReceived keeps the frame being
 * built, its announced length and the next expected index across calls. decode picks a key by the
 * first byte, deciphers the frame, checks its length and crc16, and lets the bean for the frame's
 * code read the data.
 */
package com.tuya.sdk.ble.core.packet;

import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.sdk.ble.core.utils.SecurityUtil;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Joins the packets a device notifies into frames and reads them.
 */
public class PackReceiver {
    private final ISecretKey secretKey;
    private ByteArrayOutputStream frame;
    private int frameLength;
    private int nextIndex;

    public PackReceiver(ISecretKey secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Takes one packet; gives the frame when its last packet came, else null. A packet out of
     * order drops the frame begun; a frame that does not decipher or fails its crc16 is dropped.
     */
    public synchronized Ret parseDataReceived(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return null;
        }
        int[] pos = {0};
        int index = Packer.readVarint(packet, pos);
        // Index 0 opens a frame: it carries the total length, then one byte that is skipped.
        if (index == 0) {
            frameLength = Packer.readVarint(packet, pos);
            pos[0]++;
            frame = new ByteArrayOutputStream();
            nextIndex = 0;
        }
        // A packet with no frame open, or with an unexpected index, drops the frame; only a new
        // index 0 starts again.
        if (frame == null || index != nextIndex) {
            frame = null;
            return null;
        }
        nextIndex++;
        frame.write(packet, pos[0], packet.length - pos[0]);
        // E.g. with length 40, payloads of 18 and 20 bytes wait, and a third packet's 2 bytes
        // finish the frame.
        if (frame.size() < frameLength) {
            return null;
        }
        byte[] bytes = frame.toByteArray();
        frame = null;
        return decode(bytes, secretKey);
    }

    public static Ret decode(byte[] bytes, ISecretKey secretKey) {
        // 33 is one flag byte, 16 bytes and at least 16 more.
        if (bytes.length < 33) {
            return null;
        }
        byte[] key = secretKey.getSecretKey(bytes[0] & 0xff);
        if (key == null || key.length != 16) {
            return null;
        }
        byte[] plain = SecurityUtil.decrypt(key, Arrays.copyOfRange(bytes, 1, 17), Arrays.copyOfRange(bytes, 17, bytes.length));
        if (plain == null) {
            return null;
        }
        // Plain text is sn(4) ackSn(4) code(2) length(2), then the data, then a crc16 of all
        // before it; any later bytes are ignored.
        int len = ByteUtil.byte2ToInt(plain, 10);
        if (12 + len + 2 > plain.length) {
            return null;
        }
        byte[] body = Arrays.copyOf(plain, 12 + len);
        if (!Arrays.equals(CRCUtils.getCRC16(body), Arrays.copyOfRange(plain, 12 + len, 14 + len))) {
            return null;
        }
        Ret ret = new Ret();
        ret.sn = (int) ByteUtil.byteArrayHexToLong(plain, 0, 4);
        ret.ackSn = (int) ByteUtil.byteArrayHexToLong(plain, 4, 4);
        ret.code = ByteUtil.byte2ToInt(plain, 8);
        ret.data = Arrays.copyOfRange(plain, 12, 12 + len);
        ret.reps = Reps.create(ret.code);
        // Data too short for the bean throws; the frame is still returned, with success false.
        try {
            ret.reps.success = ret.reps.parse(ret.code, ret.data);
        } catch (RuntimeException e) {
            ret.reps.success = false;
        }
        return ret;
    }
}
