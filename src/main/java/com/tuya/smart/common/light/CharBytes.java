/*
 * Converts char arrays to byte arrays in three ways: two big-endian bytes per char, UTF-8 through
 * the spongycastle Strings helper, or only the low byte of each char. All three return an empty
 * array for null input.
 */
package com.tuya.smart.common.light;

import org.spongycastle.util.Strings;

public abstract class CharBytes {

    public static byte[] toBigEndianBytes(char[] chars) {
        if (chars != null && chars.length > 0) {
            // Sized for one char more than given, so two zero bytes trail the data; for example, 2
            // chars give 6 bytes.
            byte[] out = new byte[(chars.length + 1) * 2];
            for (int i = 0; i != chars.length; i++) {
                out[i * 2] = (byte) (chars[i] >>> 8);
                out[(i * 2) + 1] = (byte) chars[i];
            }
            return out;
        } else {
            return new byte[0];
        }
    }

    public static byte[] toUtf8Bytes(char[] chars) {
        return chars != null ? Strings.toUTF8ByteArray(chars) : new byte[0];
    }

    public static byte[] toLowBytes(char[] chars) {
        if (chars != null) {
            byte[] output = new byte[chars.length];
            for (int i = 0; i != output.length; i++) {
                output[i] = (byte) chars[i];
            }
            return output;
        } else {
            return new byte[0];
        }
    }
}
