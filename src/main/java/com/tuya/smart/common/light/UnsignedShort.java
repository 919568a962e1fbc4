/*
 * Holds a 16-bit unsigned value and converts it to and from two little-endian bytes, low byte
 * first, with equality and hash based on the value.
 */
package com.tuya.smart.common.light;

public final class UnsignedShort implements Cloneable {

    public int value;

    public UnsignedShort(int value) {
        this.value = value;
    }

    public UnsignedShort(byte[] data) {
        this(data, 0);
    }

    public UnsignedShort(byte[] data, int index) {
        // data[index + 1] is the high byte and data[index] the low one; the masks stop sign
        // extension, so bytes {0x34, 0x92} give 0x9234. index + 1 must lie inside the array.
        value = (data[index + 1] << 8) & 0xff00;
        value += data[index] & 0xff;
    }

    public byte[] toBytes() {
        byte[] data = new byte[2];
        data[0] = (byte) (value & 0xff);
        // Only the low 16 bits of value are written; higher bits are dropped.
        data[1] = (byte) ((value & 0xff00) >> 8);
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof UnsignedShort)) {
            return false;
        }

        return value == ((UnsignedShort) obj).getValue();
    }

    @Override
    public int hashCode() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
