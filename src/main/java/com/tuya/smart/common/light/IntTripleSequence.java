/*
 * Encodes a version number and three parallel int arrays as one ASN.1 DER sequence: the version
 * followed by three inner sequences of integers.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

public class IntTripleSequence
    extends Asn1Base
{
    
    public int version;
    public int[] firstValues;
    public int[] secondValues;
    public int[] thirdValues;

    static
    {
        BigInteger.valueOf(0L);
    }
    
    @Override
    public Asn1Encodable toASN1Primitive()
    {
        ASN1ContainerHolder pairs1 = new ASN1ContainerHolder();
        ASN1ContainerHolder pairs2 = new ASN1ContainerHolder();
        ASN1ContainerHolder pairs3 = new ASN1ContainerHolder();
        int i = 0;
        // The bound is secondValues' length, so firstValues and thirdValues must be at least that
        // long; any entries beyond it are not written.
        for (; i < secondValues.length; i++)
        {
            pairs1.add(new Asn1Integer(secondValues[i]));
            pairs2.add(new Asn1Integer(firstValues[i]));
            pairs3.add(new Asn1Integer(thirdValues[i]));
        }
        ASN1ContainerHolder pairs = new ASN1ContainerHolder();
        pairs.add(new Asn1Integer(version));
        // Output order is version, secondValues, firstValues, thirdValues, which differs from the
        // field order for the first two arrays.
        pairs.add(new DerSequence(pairs1));
        pairs.add(new DerSequence(pairs2));
        pairs.add(new DerSequence(pairs3));
        return new DerSequence(pairs);
    }
}
