/*
 * Encrypts and decrypts with the XXTEA mix. Both methods turn the bytes into little-endian words
 * with toInts, run whole rounds of mx over every word, and turn the words back with toBytes.
 * Decryption undoes encryption by walking the words backwards with sum counting down from rounds *
 * DELTA.
 */
package com.tuya.sdk.ble.core.utils;

/**
 * XXTEA block cipher (corrected Block TEA) over whole 32-bit little-endian words, as beacon frames
 * use it: 16 bytes in, 16 bytes out, a 16-byte key.
 */
public class XXTEA {
    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, byte[] key) {
        int[] v = toInts(data);
        int[] k = toInts(key);
        int n = v.length;
        // With 16 bytes n is 4, so rounds is 6 + 52 / 4 = 19; data under 4 bytes makes n 0, and
        // this division throws ArithmeticException.
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
        return toBytes(v);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        int[] v = toInts(data);
        int[] k = toInts(key);
        int n = v.length;
        int rounds = 6 + 52 / n;
        // Encryption added DELTA once per round, so subtracting it once per round brings sum,
        // wrapping in int arithmetic, back to 0 after exactly rounds steps.
        int sum = rounds * DELTA;
        int y = v[0];
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
        return toBytes(v);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // The key word is picked by the low two bits of p mixed with e, so it changes with both
        // the position and the round.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] toInts(byte[] b) {
        // Bytes past the last whole 4-byte word are dropped.
        int[] out = new int[b.length / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (b[i * 4] & 0xff) | (b[i * 4 + 1] & 0xff) << 8 | (b[i * 4 + 2] & 0xff) << 16 | (b[i * 4 + 3] & 0xff) << 24;
        }
        return out;
    }

    private static byte[] toBytes(int[] v) {
        byte[] out = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < 4; j++) {
                out[i * 4 + j] = (byte) (v[i] >>> (8 * j));
            }
        }
        return out;
    }
}
