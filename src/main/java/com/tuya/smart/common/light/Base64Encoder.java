package com.tuya.smart.common.light;

/**
 * Streaming Base64 encoder. Each call writes from the start of the inherited data buffer and sets
 * size to the bytes written. Up to two input bytes that do not fill a group are held until the
 * next call.
 */
public class Base64Encoder extends BytesRecord {
    /** Number of 4-character groups written per line when wrapping (76 characters). */
    /*package*/ static final int LINE_GROUPS = 19;

    private static final boolean $assertionsOff = !Base64Encoder.class.desiredAssertionStatus();

    /**
     * Mapping table from 6-bit values to standard Base64 characters.
     */
    public static final byte[] standardTable = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
            (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
            (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
            (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5',
            (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
    };

    /**
     * Mapping table from 6-bit values to URL-safe Base64 characters.
     */
    public static final byte[] urlSafeTable = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
            (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
            (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
            (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5',
            (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'-', (byte)'_'
    };

    /** Whether '=' padding is appended. */
    public final boolean padded;

    /** Break lines at 76 characters? */
    public final boolean wrapLines;

    /** Whether line breaks are CRLF instead of LF. */
    public final boolean crlf;

    /** Either {@link #standardTable} or {@link #urlSafeTable}. */
    public final byte[] encodeTable;

    /**
     * Holds the 0 to 2 input bytes left over from a call with finish false; carryLength counts how
     * many are valid.
     */
    public final byte[] carry;
    public int carryLength;
    /**
     * Counts 4-character groups still allowed on the current line, not characters. It starts at -1
     * when not wrapping, so the decrement moves away from zero and no break is written.
     */
    public int charsOnLine;

    /** Creates a Base64 encoder writing into the given output buffer. */
    public Base64Encoder(int flags, byte[] data) {
        this.data = data;
        // Flag bits: bit 0 set turns padding off, bit 1 set turns wrapping off, bit 2 set selects
        // CRLF, and bit 3 set selects the URL-safe table.
        this.padded = (flags & (1 << 0)) == 0;
        this.wrapLines = (flags & (1 << 1)) == 0;
        this.crlf = (flags & (1 << 2)) != 0;
        this.encodeTable = (flags & (1 << 3)) == 0 ? standardTable : urlSafeTable;
        this.carry = new byte[2];
        this.carryLength = 0;
        this.charsOnLine = (wrapLines ? LINE_GROUPS : -1); // groups left on the current line, or -1 when not wrapping
    }

    /**
     * The caller must size data for 4 output bytes per 3 input bytes, plus one or two break bytes
     * per 19 groups and a final group and break. This method always returns true.
     */
    public boolean encode(byte[] input, int offset, int len, boolean finish) {
        final byte[] encodeTable = this.encodeTable;
        byte[] out = data;
        int outLen = 0;
        int charsOnLine = this.charsOnLine;
        int op = 0;
        final int end = offset + len;
        int p = offset;
        int value = -1; // A passed value of -1 indicates that there is no carry-over value.
        // Carried bytes are joined only when this call brings enough input to complete a group.
        // Otherwise they stay in carry and are handled by the flush or save logic below.
        switch (carryLength) {
            case 1:
                // One byte carried over from the previous call.
                if (p + 2 <= end) {
                    // For example, carry 0x4D plus input 0x61 0x6E gives 0x4D616E, which encodes
                    // as "TWFu".
                    value = (((carry[0] & 0xff) << 16) | ((input[p++] & 0xff) << 8) | (input[p++] & 0xff));
                    carryLength = 0;
                }
                break;
            case 2:
                // Two bytes carried over from the previous call.
                if (p + 1 <= end) {
                    value = (((carry[0] & 0xff) << 16) | ((carry[1] & 0xff) << 8) | (input[p++] & 0xff));
                    carryLength = 0;
                }
                break;
        }
        if (value != -1) {
            out[op++] = encodeTable[(value >> 18) & 0x3f];
            out[op++] = encodeTable[(value >> 12) & 0x3f];
            out[op++] = encodeTable[(value >> 6) & 0x3f];
            out[op++] = encodeTable[value & 0x3f];
            // Breaks after every 19 groups, which is 76 characters.
            if (--charsOnLine == 0) {
                if (crlf) {
                    out[op++] = '\r';
                }
                out[op++] = '\n';
                charsOnLine = LINE_GROUPS;
            }
        }
        while (p + 3 <= end) {
            // Encode 3 bytes into 4 literals
            value = (((input[p++] & 0xff) << 16) | ((input[p++] & 0xff) << 8) | (input[p++] & 0xff));
            out[op++] = encodeTable[(value >> 18) & 0x3f];
            out[op++] = encodeTable[(value >> 12) & 0x3f];
            out[op++] = encodeTable[(value >> 6) & 0x3f];
            out[op++] = encodeTable[value & 0x3f];
            if (--charsOnLine == 0) {
                if (crlf) {
                    out[op++] = '\r';
                }
                out[op++] = '\n';
                charsOnLine = LINE_GROUPS;
            }
        }
        int i;
        // Number of bytes taken from the carry buffer while flushing.
        int fromCarry = 0;
        // At this point there may be 0 to 2 bytes to reencode.
        if (finish) {
            // No more data. We need to flush our output.
            if (p - carryLength == end - 1) {
                // We have 1 byte left.
                i = carryLength > 0 ? carry[fromCarry++] : input[p++];
                // Shifting by 4 widens 8 bits to 12, which gives two characters. For example, 0x4D
                // becomes 0x4D0, written as "TQ" or "TQ==".
                value = (i & 0xff) << 4;
                carryLength -= fromCarry;
                out[op++] = encodeTable[(value >> 6) & 0x3f];
                out[op++] = encodeTable[value & 0x3f];
                if (padded) {
                    out[op++] = '=';
                    out[op++] = '=';
                }
                // When wrapping, the output always ends with a break, even if the last line is
                // short.
                if (wrapLines) {
                    if (crlf) {
                        out[op++] = '\r';
                    }
                    out[op++] = '\n';
                }
            } else if (p - carryLength == end - 2) {
                // We have 2 bytes left.
                i = carryLength > 0 ? carry[fromCarry++] : input[p++];
                // Two bytes (16 bits) are shifted to fill 18 bits, giving three characters. For
                // example, 0x4D 0x61 encodes as "TWE=".
                value = (i & 0xff) << 10;
                i = carryLength > fromCarry ? carry[fromCarry++] : input[p++];
                value |= (i & 0xff) << 2;
                carryLength -= fromCarry;
                out[op++] = encodeTable[(value >> 12) & 0x3f];
                out[op++] = encodeTable[(value >> 6) & 0x3f];
                out[op++] = encodeTable[value & 0x3f];
                if (padded) {
                    out[op++] = '=';
                }
                if (wrapLines) {
                    if (crlf) {
                        out[op++] = '\r';
                    }
                    out[op++] = '\n';
                }
            } else if (wrapLines && op > 0 && charsOnLine != LINE_GROUPS) {
                // No data left, but end the current partial line
                if (crlf) {
                    out[op++] = '\r';
                }
                out[op++] = '\n';
            }
            // After a flush, every carried and input byte must be consumed.
            if (!$assertionsOff && carryLength != 0) throw new AssertionError();
            if (!$assertionsOff && p != end) throw new AssertionError();
        } else {
            // Not flushing: we must output only whole groups and save the carry over bytes
            // to carry-out field
            if (p == end - 1) {
                carry[carryLength++] = input[p++];
            } else if (p == end - 2) {
                carry[carryLength++] = input[p++];
                carry[carryLength++] = input[p++];
            }
        }
        // Save the charsOnLine state back to the object.
        outLen = op;
        this.charsOnLine = charsOnLine;
        // size covers only this call's output, because op starts at 0 each time.
        size = outLen;
        return true;
    }
}
