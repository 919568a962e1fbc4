/*
 * Wraps an ASN.1 sequence that holds a key. The sequence contains the integer 1, the key value as
 * a fixed-length octet string, an optional explicit [0]-tagged public key and an optional explicit
 * [1]-tagged parameter set. An instance is either built from those parts or wrapped around a
 * sequence that was already parsed. The getters read the parts back by position or by tag number.
 */
package com.tuya.smart.common.light;

import java.math.BigInteger;
import java.util.Enumeration;

import org.spongycastle.asn1.ASN1Encodable;

public class CryptoKeySequence extends Asn1Base
{
	public Asn1Sequence sequence;

	/**
	 * Returns obj itself if it already is one, returns null for null, and otherwise parses obj as
	 * a sequence.
	 */
	public static CryptoKeySequence getInstance(Object obj) {
		if (obj instanceof CryptoKeySequence) {
			return (CryptoKeySequence)obj;
		}
		if (obj != null) {
			return new CryptoKeySequence(Asn1Sequence.getInstance(obj));
		}
		return null;
	}

	public CryptoKeySequence(Asn1Sequence seq) {
		this.sequence = seq;
	}

	public CryptoKeySequence(int byteSize, BigInteger value, ASN1Encodable ublicKey) {
		this(byteSize, value, null, ublicKey);
	}

	@Override
	public Asn1Encodable toASN1Primitive() {
		return sequence;
	}

	public CryptoKeySequence(int bitSize, BigInteger value, Asn1Parameters params, ASN1Encodable ublicKey)
    {
		// The int is treated as a bit count and rounded up to whole bytes. For example, 256 bits
		// gives (256 + 7) / 8 = 32 bytes, and 255 bits also gives 32, so the key bytes always have
		// that fixed length.
		byte[] pb = BigIntegerUtils.toUnsignedBytes((bitSize + 7) / 8, value);
		ASN1ContainerHolder v = new ASN1ContainerHolder();
        v.add(new Asn1Integer(1L));
        v.add(new OctetString(pb));

		// Tag 0 is added before tag 1. A part that is absent is left out rather than encoded as
		// empty.
		if (ublicKey != null) {
			v.add(new DerTaggedObject(true, 0, ublicKey));
		}
		
		if (params != null) {
			v.add(new DerTaggedObject(true, 1, params));
		}
		this.sequence = new DerSequence(v);
	}

    /**
     * Scans the elements in order and returns the inner object of the first tagged element whose
     * tag number matches. Returns null if none matches.
     */
    public final Asn1Encodable getTaggedObject(int tagNo)
    {
        Enumeration en = sequence.getObjects();

        while (en.hasMoreElements())
        {
            ASN1Encodable obj = (ASN1Encodable)en.nextElement();

            if (obj instanceof Asn1TaggedObject)
            {
                Asn1TaggedObject tag = (Asn1TaggedObject)obj;

                if (tag.getTagNo() == tagNo)
                {
                    Asn1Encodable object = tag.getObject();
                    object.toASN1Primitive();
                    return object;
                }
            }
        }

        return null;
    }

    public Asn1Parameters getParameters() {
        return (Asn1Parameters)getTaggedObject(1);
    }

	public BigInteger getKeyValue() {
		// Index 1 is the octet string that follows the integer. Signum 1 reads its bytes as an
		// unsigned, non-negative number.
		KeyBytes key = (KeyBytes)sequence.getObjectAt(1);
		return new BigInteger(1, key.getBytes());
	}
}
