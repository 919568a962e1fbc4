/*
 * Builds a buffer with one byte per bit, each byte holding 0 or 1. Runs of equal bits are appended
 * at a moving write position, and the finished buffer can be widened by repeating every byte.
 */
package com.tuya.smart.common.light;

public final class BitWriter {
    public final byte[] bytes;
    public int position;

    public BitWriter(int length) {
        this.bytes = new byte[length];
        this.position = 0;
    }

    public void setBit(int n, boolean bit) {
        int b = bit ? 1 : 0;
        this.bytes[n] = (byte) b;
    }

    public void appendBits(boolean bit, int l) {
        for (int index = 0; index < l; index++) {
            // The post-increment writes at the current position and then advances it, so a run
            // never overwrites the previous run.
            setBit(position++, bit);
        }
    }

    /**
     * Each source byte is repeated scale times. For example, bytes {1,0} with scale 3 give
     * {1,1,1,0,0,0}, because i / scale maps indices 0 to 2 onto 0 and indices 3 to 5 onto 1.
     */
    public byte[] stretch(int scale) {
        byte[] result = new byte[bytes.length * scale];
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes[i / scale];
        }
        return result;
    }
}
