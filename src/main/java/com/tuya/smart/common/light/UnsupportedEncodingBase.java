/*
 * Base encoding whose constructor passes false and null upward and whose format getter never
 * returns a value.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class UnsupportedEncodingBase
    extends AbstractEncoding
{
    public BigInteger getFormat()
    {
        // Throwing null raises a NullPointerException, so every call fails.
        throw null;
    }

    protected UnsupportedEncodingBase()
    {
        super(false, null);
    }
}
