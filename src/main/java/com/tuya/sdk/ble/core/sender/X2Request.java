package com.tuya.sdk.ble.core.sender;

import com.tuya.sdk.ble.core.packet.Packer;
import com.tuya.sdk.ble.core.protocol.holder.AckSnHolder;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.sdk.ble.core.utils.SecurityUtil;
import com.tuya.smart.android.ble.connect.request.XRequest;
import com.tuya.smart.android.ble.connect.request.XResponse;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * One frame to a device, ciphered with the key of its security flag.
 */
public class X2Request extends XRequest {
    /**
     * The protocol version carried in the first packet.
     */
    public static final int PACKET_VERSION = 2;

    private final int ackSn;
    private final int code;
    private final byte[] input;
    private final int inputLength;
    private final byte[] secretKey;
    private final byte[] iv;
    private final int securityFlag;
    private final XResponse xResponse;
    private int gattMtu;

    private X2Request(Builder builder) {
        ackSn = builder.ackSn;
        code = builder.code;
        input = builder.input;
        inputLength = builder.inputLength < 0 ? builder.input.length : builder.inputLength;
        secretKey = builder.secretKey;
        iv = builder.iv;
        securityFlag = builder.securityFlag;
        xResponse = builder.xResponse;
        gattMtu = builder.mtu;
    }

    public void setGattMtu(int gattMtu) {
        this.gattMtu = gattMtu;
    }

    /**
     * The frame: sn(4) ack sn(4) code(2) length(2) data crc16(2), zero-padded to whole AES blocks,
     * ciphered with AES-128-CBC and sent as security flag(1) iv(16) cipher text, cut to the MTU.
     */
    @Override
    public byte[][] getPackets() throws GeneralSecurityException {
        byte[] frame = encode(AckSnHolder.getInstance().nextSn(getMac()), ackSn, code, input, inputLength, securityFlag, secretKey, iv);
        return Packer.packet(PACKET_VERSION, frame, frame.length, gattMtu);
    }

    public static byte[] encode(int sn, int ackSn, int code, byte[] input, int inputLength, int securityFlag, byte[] secretKey, byte[] iv)
            throws GeneralSecurityException {
        if (secretKey == null || secretKey.length != 16) {
            throw new GeneralSecurityException("no key for security flag " + securityFlag);
        }
        byte[] head = ByteUtil.mergeBytes(ByteUtil.intToByte4(sn), ByteUtil.intToByte4(ackSn), ByteUtil.intToByte2(code), ByteUtil.intToByte2(inputLength));
        byte[] body = ByteUtil.mergeBytes(head, Arrays.copyOf(input, inputLength));
        byte[] plain = ByteUtil.mergeBytes(body, CRCUtils.getCRC16(body));
        plain = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        if (iv == null || iv.length != 16) {
            iv = new byte[16];
            new SecureRandom().nextBytes(iv);
        }
        byte[] cipherText = SecurityUtil.encrypt(secretKey, iv, plain);
        return ByteUtil.mergeBytes(new byte[]{(byte) securityFlag}, iv, cipherText);
    }

    @Override
    public void deliverSuccess() {
        if (xResponse != null) {
            xResponse.onCommandSuccess();
        }
    }

    @Override
    public void deliverError(Exception e) {
        if (xResponse != null) {
            xResponse.onError(e);
        }
    }

    public static class Builder {
        private int ackSn;
        private int code;
        private byte[] input = new byte[0];
        private int inputLength = -1;
        private byte[] secretKey;
        private byte[] iv;
        private int securityFlag;
        private int mtu = 20;
        private XResponse xResponse;

        public Builder setAck_sn(int ackSn) {
            this.ackSn = ackSn;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setInput(byte[] input) {
            this.input = input;
            return this;
        }

        public Builder setInputLength(int inputLength) {
            this.inputLength = inputLength;
            return this;
        }

        public Builder setSecretKey(byte[] secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setIv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        public Builder setSecurityFlag(int securityFlag) {
            this.securityFlag = securityFlag;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setXResponse(XResponse xResponse) {
            this.xResponse = xResponse;
            return this;
        }

        public X2Request builder() {
            return new X2Request(this);
        }
    }
}
