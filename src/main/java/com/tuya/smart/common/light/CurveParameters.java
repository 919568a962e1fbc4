/*
 * Builds and parses the ASN.1 field identifier of an elliptic curve, a SEQUENCE of a field-type
 * OID and its parameters. A prime field holds just the integer p; a characteristic-two field holds
 * m, a basis OID and either one trinomial exponent or a nested sequence of three pentanomial
 * exponents. The sequence constructor reads the same two-element layout that toASN1Primitive
 * writes.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

public class CurveParameters extends Asn1Base implements X9ObjectIdentifiers {
    public Asn1ObjectId typeId;
    public Asn1Encodable params;

    public CurveParameters(BigInteger p) {
        this.typeId = prime_field;
        this.params = new Asn1Integer(p);
    }

    public static CurveParameters getInstance(Object obj) {
        if (obj instanceof CurveParameters) {
            return (CurveParameters) obj;
        }
        // An existing instance passes through unchanged, null gives null, and anything else is
        // parsed as a sequence whose first element is the OID.
        return obj != null ? new CurveParameters(Asn1Sequence.getInstance(obj)) : null;
    }

    public Asn1Encodable getParams() {
        return this.params;
    }

    public Asn1ObjectId getTypeId() {
        return this.typeId;
    }

    @Override
    public Asn1Encodable toASN1Primitive() {
        ASN1ContainerHolder v = new ASN1ContainerHolder();
        v.add(this.typeId);
        v.add(this.params);
        return new DerSequence(v);
    }

    public CurveParameters(int m, int k1) {
        this(m, k1, 0, 0);
    }

    public CurveParameters(int m, int k1, int k2, int k3) {
        this.typeId = characteristic_two_field;
        ASN1ContainerHolder fieldIDVec = new ASN1ContainerHolder();
        fieldIDVec.add(new Asn1Integer(m));
        // k2 of 0 selects the trinomial basis and then k3 must also be 0; otherwise the exponents
        // must rise strictly, so (163, 3, 6, 7) is accepted but (163, 6, 3, 7) throws.
        if (k2 == 0) {
            if (k3 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            fieldIDVec.add(tpBasis);
            fieldIDVec.add(new Asn1Integer(k1));
        } else {
            if (k2 <= k1 || k3 <= k2) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            fieldIDVec.add(ppBasis);
            ASN1ContainerHolder t = new ASN1ContainerHolder();
            t.add(new Asn1Integer(k1));
            t.add(new Asn1Integer(k2));
            t.add(new Asn1Integer(k3));
            fieldIDVec.add(new DerSequence(t));
        }
        this.params = new DerSequence(fieldIDVec);
    }

    public CurveParameters(Asn1Sequence seq) {
        this.typeId = Asn1ObjectId.getInstance(seq.getObjectAt(0));
        this.params = seq.getObjectAt(1).toASN1Primitive();
    }
}
