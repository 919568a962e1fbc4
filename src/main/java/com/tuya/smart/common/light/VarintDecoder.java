/*
 * Decodes variable-length integers from an ExoPlayer ExtractorInput, where the length is given by
 * the position of the first set bit, counting from the most significant, in the first byte.
 * decodeVarint keeps state between calls: state 1 means the first byte and the length are already
 * in the buffer, so if reading the remaining bytes throws, the next call resumes without reading
 * the first byte again.
 */
package com.tuya.smart.common.light;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class VarintDecoder {

    public static final long[] masks = new long[]{
            0x00000000_00000080L, 0x00000000_00000040L, 0x00000000_00000020L, 0x00000000_00000010L,
            0x00000000_00000008L, 0x00000000_00000004L, 0x00000000_00000002L, 0x00000000_00000001L
    };

    /**
     * masks[i] is 0x80 shifted right by i, so a first byte of 0x40 matches index 1 and gives
     * length 2; a zero byte matches nothing and gives -1.
     */
    public static int lengthFromMask(int mask) {
        for (int i = 0; i < masks.length; i++) {
            if ((masks[i] & mask) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    public static long assembleVarint(byte[] buffer, int length, boolean removeMask) {
        long result = buffer[0] & 0xFF;
        if (removeMask) {
            // With the mask removed, bytes 0x41 0x23 of length 2 become 0x0123, which is 291.
            result &= ~masks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            result <<= 8;
            result |= buffer[i] & 0xFF;
        }
        return result;
    }

    public final byte[] buffer = new byte[8];
    public int state;
    public int length;

    public long decodeVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeMask, int maxAllowedLength) throws IOException {
        if (state == 0) {
            if (!input.pdqppqb(buffer, 0, 1, allowEndOfInput)) {
                return -1;
            }
            length = lengthFromMask(buffer[0] & 0xFF);
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = 1;
        }
        if (length > maxAllowedLength) {
            state = 0;
            return -2;
        }
        if (length != 1) {
            input.readFully(buffer, 1, length - 1);
        }
        state = 0;
        return assembleVarint(buffer, length, removeMask);
    }

    public void reset() {
        state = 0;
        length = 0;
    }

    public int getLength() {
        return length;
    }
}
