/*
 * A BaseKeyParams subclass whose protected constructor passes false and null to the superclass.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class BigIntegerParams extends BaseKeyParams {

    public BigInteger getBigInteger() {
        throw null;
    }

    protected BigIntegerParams() {
        super(false, null);
    }
}
