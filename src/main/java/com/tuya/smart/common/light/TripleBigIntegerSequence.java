/*
 * An ASN.1 value holding exactly three integers. It is built from a parsed sequence or from three
 * BigIntegers, and it encodes back to a DER sequence in the same first, second, third order.
 * fromObject returns an existing instance as is, converts any other non-null object through
 * Asn1Sequence.getInstance and maps null to null.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;
import java.util.Enumeration;

public class TripleBigIntegerSequence
        extends Asn1Base {
    public Asn1Integer firstValue;
    public Asn1Integer secondValue;
    public Asn1Integer thirdValue;

    public static TripleBigIntegerSequence fromObject(Object obj) {
        if (obj instanceof TripleBigIntegerSequence) {
            return (TripleBigIntegerSequence) obj;
        }
        if (obj != null) {
            return new TripleBigIntegerSequence(Asn1Sequence.getInstance(obj));
        }
        return null;
    }

    public TripleBigIntegerSequence(Asn1Sequence sequence) {
        // Any size other than 3 is rejected; a two-element sequence gives "Bad sequence size: 2".
        if (sequence.size() != 3) {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
        Enumeration e = sequence.getObjects();

        // Elements are taken in sequence order, so the first element becomes firstValue.
        this.firstValue = Asn1Integer.getInstance(e.nextElement());
        this.secondValue = Asn1Integer.getInstance(e.nextElement());
        this.thirdValue = Asn1Integer.getInstance(e.nextElement());
    }

    public TripleBigIntegerSequence(BigInteger firstValue, BigInteger secondValue, BigInteger thirdValue) {
        this.firstValue = new Asn1Integer(firstValue);
        this.secondValue = new Asn1Integer(secondValue);
        this.thirdValue = new Asn1Integer(thirdValue);
    }

    public BigInteger getFirstValue() {
        return this.firstValue.getValue();
    }

    public BigInteger getThirdValue() {
        return this.thirdValue.getValue();
    }

    public BigInteger getSecondValue() {
        return this.secondValue.getValue();
    }

    @Override
    public Asn1Encodable toASN1Primitive() {
        // Adding in the same order the parsing constructor reads keeps encode and parse symmetric.
        ASN1ContainerHolder v = new ASN1ContainerHolder();
        v.add(this.firstValue);
        v.add(this.secondValue);
        v.add(this.thirdValue);

        return new DerSequence(v);
    }
}
