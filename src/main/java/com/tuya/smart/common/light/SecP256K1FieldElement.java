/*
 * Represents elements of the secp256k1 prime field as arrays of int limbs and does field
 * arithmetic by delegating to Secp256k1Field, Nat256 and ModularMath. Each arithmetic method
 * allocates a new result array, fills it through a helper and wraps it in a new element, rather
 * than updating this one. Operands arrive as ECFieldElement and are cast to this class, so passing
 * another field's element throws ClassCastException. Equality and hashing depend only on the limb
 * values.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class SecP256K1FieldElement
        extends ECFieldElement
{
    /**
     * The field modulus; getFieldSize reports its bit length and hashCode mixes in its hash.
     */
    public static final BigInteger PRIME = Secp256k1Constants.P;
    /**
     * Shared by reference: the int[] constructor stores the caller's array as is, so later writes
     * to that array change this element.
     */
    public int[] limbs;

    public SecP256K1FieldElement()
    {
        this.limbs = Nat256.create();
    }

    public SecP256K1FieldElement(BigInteger x)
    {
        // Only values with 0 <= x < PRIME are accepted, so every element built from a BigInteger
        // is already reduced; null, negative or too-large inputs throw.
        if ((x == null) || (x.signum() < 0) || (x.compareTo(PRIME) >= 0)) {
            throw new IllegalArgumentException("x value invalid for SecP256K1FieldElement");
        }
        this.limbs = Secp256k1Field.fromBigInteger(x);
    }

    public SecP256K1FieldElement(int[] limbs)
    {
        this.limbs = limbs;
    }

    @Override
    public ECFieldElement add(ECFieldElement other)
    {
        int[] result = Nat256.create();
        Secp256k1Field.add(this.limbs, ((SecP256K1FieldElement)other).limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public ECFieldElement divide(ECFieldElement other)
    {
        int[] result = Nat256.create();
        // The divisor's inverse is computed into result, then multiplied by this value in place,
        // so a / b is evaluated as a * b^-1 without a second temporary.
        ModularMath.invert(Secp256k1Field.P, ((SecP256K1FieldElement)other).limbs, result);
        Secp256k1Field.multiply(result, this.limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SecP256K1FieldElement)) {
            return false;
        }
        SecP256K1FieldElement other = (SecP256K1FieldElement)o;
        // Compares limb values, not identity, so two elements built separately from the same
        // BigInteger are equal.
        return Nat256.equal(this.limbs, other.limbs);
    }

    @Override
    public int getFieldSize()
    {
        return PRIME.bitLength();
    }

    @Override
    public int hashCode()
    {
        // Hashes the first eight limbs and xors in the modulus hash.
        return PRIME.hashCode() ^ IntArrayHash.hashCode(this.limbs, 0, 8);
    }

    @Override
    public ECFieldElement invert()
    {
        int[] result = Nat256.create();
        ModularMath.invert(Secp256k1Field.P, this.limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public boolean isOne()
    {
        return Nat256.isOne(this.limbs);
    }

    @Override
    public boolean isOdd()
    {
        // Parity is bit 0 of the limb array, e.g. 5 gives 1 and so counts as odd.
        return Nat256.getBit(this.limbs, 0) == 1;
    }

    @Override
    public boolean isZero()
    {
        return Nat256.isZero(this.limbs);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement other)
    {
        int[] result = Nat256.create();
        Secp256k1Field.multiply(this.limbs, ((SecP256K1FieldElement)other).limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public ECFieldElement negate()
    {
        int[] result = Nat256.create();
        Secp256k1Field.negate(this.limbs, result);
        return new SecP256K1FieldElement(result);
    }

    // Square root through a fixed chain of squarings and multiplications; null when the result does not square back to this value.
    @Override
    public ECFieldElement sqrt()
    {
        int[] x = this.limbs;
        // Zero and one are their own square roots, so they return this directly and skip the
        // chain.
        if ((!Nat256.isZero(x)) && (!Nat256.isOne(x)))
        {
            int[] t1 = Nat256.create();
            int[] t2 = Nat256.create();
            int[] t3 = Nat256.create();
            Secp256k1Field.square(x, t1);
            Secp256k1Field.multiply(t1, x, t1);
            Secp256k1Field.square(t1, t2);
            Secp256k1Field.multiply(t2, x, t2);
            Secp256k1Field.squareN(t2, 3, t3);
            Secp256k1Field.multiply(t3, t2, t3);
            Secp256k1Field.squareN(t3, 3, t3);
            Secp256k1Field.multiply(t3, t2, t3);
            Secp256k1Field.squareN(t3, 2, t3);
            Secp256k1Field.multiply(t3, t1, t3);
            // The temporaries stay separate because later steps still read earlier partial
            // products, e.g. t2 is read again after t3 has been rebuilt.
            int[] t4 = Nat256.create();
            Secp256k1Field.squareN(t3, 11, t4);
            Secp256k1Field.multiply(t4, t3, t4);
            Secp256k1Field.squareN(t4, 22, t3);
            Secp256k1Field.multiply(t3, t4, t3);
            int[] t5 = Nat256.create();
            Secp256k1Field.squareN(t3, 44, t5);
            Secp256k1Field.multiply(t5, t3, t5);
            int[] t6 = Nat256.create();
            Secp256k1Field.squareN(t5, 88, t6);
            Secp256k1Field.multiply(t6, t5, t6);
            Secp256k1Field.squareN(t6, 44, t5);
            Secp256k1Field.multiply(t5, t3, t5);
            Secp256k1Field.squareN(t5, 3, t3);
            Secp256k1Field.multiply(t3, t2, t3);
            Secp256k1Field.squareN(t3, 23, t3);
            Secp256k1Field.multiply(t3, t4, t3);
            Secp256k1Field.squareN(t3, 6, t3);
            Secp256k1Field.multiply(t3, t1, t3);
            Secp256k1Field.squareN(t3, 2, t3);
            // t1 is reused as scratch for the square of t3; only t3 is wrapped in the result, and
            // the other temporaries are discarded.
            Secp256k1Field.square(t3, t1);
            if (Nat256.equal(x, t1)) {
                return new SecP256K1FieldElement(t3);
            }
            return null;
        }
        return this;
    }

    @Override
    public ECFieldElement square()
    {
        int[] result = Nat256.create();
        Secp256k1Field.square(this.limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement other)
    {
        int[] result = Nat256.create();
        Secp256k1Field.subtract(this.limbs, ((SecP256K1FieldElement)other).limbs, result);
        return new SecP256K1FieldElement(result);
    }

    @Override
    public BigInteger toBigInteger()
    {
        return Nat256.toBigInteger(this.limbs);
    }

    @Override
    public ECFieldElement twice()
    {
        int[] result = Nat256.create();
        Secp256k1Field.twice(this.limbs, result);
        return new SecP256K1FieldElement(result);
    }
}
