/*
 * Carries the fields parsed from one advertising packet: frame control, encryption type, product
 * key and id, device id, raw dp bytes, check value and frame counter. Setters fill it.
 * getFrameCounter turns the counter bytes into a number, and getNonce combines frame control and
 * frame counter into a 12-byte value.
 */
package com.tuya.sdk.ble.core.beacon.receiver;

import com.tuya.sdk.ble.core.utils.ByteUtil;

public class TyAdvertisingData {
    public byte[] frameControl;

    /**
     * 当前广播数据的加密类型
     */
    public int dpEncryptedType;

    /**
     * 当前广播数据的密钥
     */
    public String productKey;

    /**
     * 当前广播数据的产品id
     */
    public String productId;

    /**
     * 当前广播中的设备唯一id
     */
    public String devUuId;

    /**
     * dp数据原始字节数组
     */
    public byte[] dpRaw;

    /**
     * dp数据校验值
     */
    public String mic;

    /**
     * 当前广播计数器
     */
    public byte[] frameCounter;

    public void setFrameControl(byte[] frameControl) {
        this.frameControl = frameControl;
    }

    public void setDpEncryptedType(int dpEncryptedType) {
        this.dpEncryptedType = dpEncryptedType;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDevUuId(String devUuId) {
        this.devUuId = devUuId;
    }

    public void setDpRaw(byte[] dpRaw) {
        this.dpRaw = dpRaw;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public void setFrameCounter(byte[] frameCounter) {
        this.frameCounter = frameCounter;
    }

    public String getDevUuId() {
        return devUuId;
    }

    public int getDpEncryptedType() {
        return dpEncryptedType;
    }

    public byte[] getDpRaw() {
        return dpRaw;
    }

    /**
     * Converts the first four frameCounter bytes, starting at index 0, into a long through
     * ByteUtil.
     */
    public long getFrameCounter() {
        return ByteUtil.byteArrayHexToLong(frameCounter, 0, 4);
    }

    /**
     * Builds 12 bytes by writing frameControl[0..1] and then frameCounter[0..3], twice over; for
     * example, control 01 02 and counter 0A 0B 0C 0D give 01 02 0A 0B 0C 0D 01 02 0A 0B 0C 0D.
     * Bytes beyond those first two and four are ignored.
     */
    public byte[] getNonce() {
        if (null != frameControl && frameControl.length >= 2
                && null != frameCounter && frameCounter.length >= 4) {
            return new byte[]{
                    frameControl[0], frameControl[1], frameCounter[0], frameCounter[1], frameCounter[2], frameCounter[3],
                    frameControl[0], frameControl[1], frameCounter[0], frameCounter[1], frameCounter[2], frameCounter[3]
            };
        }
        // Null when either array is missing or too short, meaning control under 2 bytes or counter
        // under 4.
        return null;
    }
}
