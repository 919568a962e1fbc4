/*
 * Holds an ASN.1 pair of an algorithm identifier and a signature octet string, built either from a
 * two-element sequence or from its parts. toASN1Primitive writes them back as a DER sequence in
 * the same order the parsing constructor reads them. getInstance returns an existing instance as
 * is, parses any other non-null object through Asn1Sequence and returns null for null.
 * getEncodedBytes reads the signature octets as a nested encoded object.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.util.Enumeration;

import org.spongycastle.asn1.ASN1Encodable;

public class AlgorithmSignature
        extends Asn1Base {
    public Asn1OctetString     signature;
    public AlgorithmIdentifier algorithm;

    public AlgorithmSignature(
            Asn1Sequence seq) {
        // Exactly two elements are accepted; any other count is rejected before reading.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration              e = seq.getObjects();

        // Element order matters: the first element must be the algorithm and the second the
        // signature.
        algorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        signature = Asn1OctetString.getInstance(e.nextElement());
    }

    public AlgorithmSignature(
            AlgorithmIdentifier algorithm,
            byte[]                   signature) {
        this.signature = new Asn1OctetString(signature);
        this.algorithm = algorithm;
    }

    public AlgorithmSignature(
            AlgorithmIdentifier algorithm,
            ASN1Encodable            signature)
            throws IOException {
        // The encodable is wrapped into an octet string, which may fail with the declared
        // IOException.
        this.signature = new Asn1OctetString(signature);
        this.algorithm = algorithm;
    }

    public static AlgorithmSignature getInstance(
            Object obj) {
        if (obj instanceof AlgorithmSignature) {
            return (AlgorithmSignature) obj;
        }

        if (obj != null) {
            return new AlgorithmSignature(Asn1Sequence.getInstance(obj));
        }

        return null;
    }

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns the same field as getAlgorithm.
     */
    public AlgorithmIdentifier getAlgorithmRef() {
        return algorithm;
    }

    public Asn1Encodable getEncodedBytes()
            throws IOException {
        // Treats the signature bytes as a nested encoding and parses them on each call.
        ByteArrayParser aIn = new ByteArrayParser(signature.getOctets());

        return aIn.getEncodedBytes();
    }

    public Asn1OctetString getSignature() {
        return signature;
    }

    /**
     * Encodes as a sequence of the algorithm followed by the signature.
     */
    @Override
    public Asn1Encodable toASN1Primitive() {
        ASN1ContainerHolder v = new ASN1ContainerHolder();

        v.add(algorithm);
        v.add(signature);

        return new DerSequence(v);
    }
}
