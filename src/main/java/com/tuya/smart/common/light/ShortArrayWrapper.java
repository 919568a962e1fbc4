/*
 * Holds a short array passed through ArrayUtil.copy both when built and in getData.
 */
package com.tuya.smart.common.light;

public class ShortArrayWrapper extends ValueHolder {
    public final short[] data;

    public ShortArrayWrapper(short[] data) {
        super(true);
        this.data = ArrayUtil.copy(data);
    }

    public short[] getData() {
        return ArrayUtil.copy(data);
    }
}
