/*
 * Modular arithmetic on 128-bit values held as four 32-bit int limbs, least significant first,
 * with PRIME_LIMBS as the modulus. Products and squares go into an eight-limb buffer through
 * Nat128, and reduceWide folds that buffer back to four limbs, passing its last carry to
 * addSmallMod. Sums that carry out or reach the modulus are corrected with incrementMod, and
 * borrows with decrementMod. subMod alone works on eight-limb values against Q_LIMBS and R_LIMBS.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class Field256Ops {
    public static final int[] PRIME_LIMBS = {-1, -1, -1, -3};
    public static final int[] Q_LIMBS = {1, 0, 0, 4, -2, -1, 3, -4};
    public static final int[] R_LIMBS = {-1, -1, -1, -5, 1, 0, -4, 3};

    /**
     * Folds a carry back in. Each pass adds c to z[0] and 2c to z[3], rippling through z[1] and
     * z[2] only when z[0] overflows, and repeats while z[3] still carries; a zero carry leaves z
     * unchanged.
     */
    public static void addSmallMod(int carry, int[] z) {
        long c = carry;
        while (c != 0) {
            long sum = (0xFFFFFFFFL & z[0]) + (0xFFFFFFFFL & c);
            z[0] = (int) sum;
            long t = sum >> 32;
            if (t != 0) {
                long t1 = t + (z[1] & 0xFFFFFFFFL);
                z[1] = (int) t1;
                long t2 = (t1 >> 32) + (z[2] & 0xFFFFFFFFL);
                z[2] = (int) t2;
                t = t2 >> 32;
            }
            long top = t + (z[3] & 0xFFFFFFFFL) + ((0xFFFFFFFFL & c) << 1);
            z[3] = (int) top;
            c = top >> 32;
        }
    }

    /**
     * Zero is handled apart because PRIME_LIMBS minus zero would give the modulus itself instead
     * of zero.
     */
    public static void negateMod(int[] x, int[] z) {
        if (Nat128.isZero(x)) {
            Nat128.zero(z);
        } else {
            Nat128.sub(PRIME_LIMBS, x, z);
        }
    }

    public static void addMod(int[] x, int[] y, int[] z) {
        int carry = Nat128.add(x, y, z);
        if (carry != 0) {
            incrementMod(z);
            return;
        }
        // This is a cheap filter run before the full compare. A value at or above PRIME_LIMBS has
        // an unsigned top limb of at least 0xFFFFFFFD, and the shift test admits 0xFFFFFFFC and up
        // (0xFFFFFFFC >>> 1 is 2147483646), so sums with a smaller top limb skip Nat128.gte.
        if ((z[3] >>> 1) >= 2147483646 && Nat128.gte(z, PRIME_LIMBS)) {
            incrementMod(z);
        }
    }

    /**
     * Adds xx and yy as eight-limb values through Nat128.addExt; a carry out, or a sum at or above
     * Q_LIMBS, is corrected by adding R_LIMBS in place.
     */
    public static void subMod(int[] xx, int[] yy, int[] zz) {
        int carry = Nat128.addExt(xx, yy, zz);
        if (carry != 0) {
            int[] inverse = R_LIMBS;
            ModArith.addTo(inverse.length, inverse, zz);
            return;
        }
        if ((zz[7] >>> 1) >= 2147483646 && Nat256.gte(zz, Q_LIMBS)) {
            int[] inverse = R_LIMBS;
            ModArith.addTo(inverse.length, inverse, zz);
        }
    }

    public static void mulMod(int[] x, int[] y, int[] z) {
        int[] ext = Nat128.createExt();
        Nat128.mul(x, y, ext);
        reduceWide(ext, z);
    }

    /**
     * Squares and reduces repeatedly, so z ends as x to the power 2^n. For n = 3 the first
     * squaring gives x^2 and the loop (i = 1, 2) gives x^4, then x^8; any n below 2 squares once.
     */
    public static void powSquare(int[] x, int n, int[] z) {
        int[] ext = Nat128.createExt();
        Nat128.square(x, ext);
        reduceWide(ext, z);
        for (int i = 1; i < n; i++) {
            Nat128.square(z, ext);
            reduceWide(ext, z);
        }
    }

    /**
     * Folds eight limbs into four: t6 = x6 + 2*x7, t5 = x5 + 2*t6 and t4 = x4 + 2*t5 are added
     * into limbs 0 to 2, limb 3 also takes x7 + 2*t4, carries ripple up through >>> 32, and
     * whatever spills past limb 3 goes to addSmallMod.
     */
    public static void reduceWide(int[] xx, int[] z) {
        long x0 = xx[0] & 0xFFFFFFFFL;
        long x1 = xx[1] & 0xFFFFFFFFL;
        long x2 = xx[2] & 0xFFFFFFFFL;
        long x3 = xx[3] & 0xFFFFFFFFL;
        long x4 = xx[4];
        long x5 = xx[5];
        long x6 = xx[6];
        long x7 = xx[7];
        long t6 = (x6 & 0xFFFFFFFFL) + ((x7 & 0xFFFFFFFFL) << 1);
        long t5 = (x5 & 0xFFFFFFFFL) + (t6 << 1);
        long t4 = (x4 & 0xFFFFFFFFL) + (t5 << 1);
        long c0 = x0 + t4;
        z[0] = (int) c0;
        long c1 = x1 + t5 + (c0 >>> 32);
        z[1] = (int) c1;
        long c2 = x2 + t6 + (c1 >>> 32);
        z[2] = (int) c2;
        long c3 = x3 + (0xFFFFFFFFL & x7) + (t4 << 1) + (c2 >>> 32);
        z[3] = (int) c3;
        addSmallMod((int) (c3 >>> 32), z);
    }

    public static void squareMod(int[] x, int[] z) {
        int[] ext = Nat128.createExt();
        Nat128.square(x, ext);
        reduceWide(ext, z);
    }

    public static int[] fromBigInteger(BigInteger bigInteger) {
        int[] z = Nat128.fromBigInteger(bigInteger);
        if ((z[3] >>> 1) >= 2147483646 && Nat128.gte(z, PRIME_LIMBS)) {
            Nat128.subFrom(PRIME_LIMBS, z);
        }
        return z;
    }

    public static void incrementMod(int[] z) {
        long sum = (z[0] & 0xFFFFFFFFL) + 1;
        z[0] = (int) sum;
        long c = sum >> 32;
        if (c != 0) {
            long c1 = c + (z[1] & 0xFFFFFFFFL);
            z[1] = (int) c1;
            long c2 = (c1 >> 32) + (z[2] & 0xFFFFFFFFL);
            z[2] = (int) c2;
            c = c2 >> 32;
        }
        z[3] = (int) (c + (z[3] & 0xFFFFFFFFL) + 2);
    }

    public static void decrementMod(int[] z) {
        long diff = (z[0] & 0xFFFFFFFFL) - 1;
        z[0] = (int) diff;
        long c = diff >> 32;
        if (c != 0) {
            long c1 = c + (z[1] & 0xFFFFFFFFL);
            z[1] = (int) c1;
            long c2 = (c1 >> 32) + (z[2] & 0xFFFFFFFFL);
            z[2] = (int) c2;
            c = c2 >> 32;
        }
        z[3] = (int) (c + ((z[3] & 0xFFFFFFFFL) - 2L));
    }

    public static void conditionalSub(int[] x, int[] y, int[] z) {
        if (Nat128.sub(x, y, z) != 0) {
            decrementMod(z);
        }
    }

    public static void subFromP(int[] x, int[] z) {
        int carry = ModArith.inc(4, x, z);
        if (carry != 0) {
            incrementMod(z);
            return;
        }
        if ((z[3] >>> 1) >= 2147483646 && Nat128.gte(z, PRIME_LIMBS)) {
            incrementMod(z);
        }
    }

    public static void reduceCopy(int[] x, int[] z) {
        if (ModArith.shiftUpBit(4, x, 0, z) != 0) {
            incrementMod(z);
            return;
        }
        if ((z[3] >>> 1) >= 2147483646 && Nat128.gte(z, PRIME_LIMBS)) {
            incrementMod(z);
        }
    }
}
