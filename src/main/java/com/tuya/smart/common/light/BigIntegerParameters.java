/*
 * Holds a generator, a modulus and an order as BigInteger values so they can travel as one
 * CipherParameters object; two instances are equal when all three values are equal.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

import org.spongycastle.crypto.CipherParameters;

public class BigIntegerParameters implements CipherParameters {
    public BigInteger generator;
    public BigInteger modulus;
    public BigInteger order;

    /**
     * Parameter order is generator, order, modulus: the second argument is stored as order and the
     * third as modulus, so swapping them gives different parameters.
     */
    public BigIntegerParameters(BigInteger generator, BigInteger answer, BigInteger right) {
        this.modulus = right;
        this.generator = generator;
        this.order = answer;
    }

    public BigInteger getGenerator() {
        return this.generator;
    }

    public BigInteger getModulus() {
        return this.modulus;
    }

    public BigInteger getOrder() {
        return this.order;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BigIntegerParameters)) {
            return false;
        }
        BigIntegerParameters bigIntegerParameters = (BigIntegerParameters) obj;
        return bigIntegerParameters.getGenerator().equals(this.generator) && bigIntegerParameters.getOrder().equals(this.order) && bigIntegerParameters.getModulus().equals(this.modulus);
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes keeps hashCode consistent with equals, because equal
        // instances hold equal fields.
        return getGenerator().hashCode() ^ getOrder().hashCode() ^ getModulus().hashCode();
    }
}
