/*
 * Extends NumberBase with an accessor declared to return a BigInteger.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class BigIntegerWrapper extends NumberBase {

    public BigInteger getBigInteger() {
        throw null;
    }
}
