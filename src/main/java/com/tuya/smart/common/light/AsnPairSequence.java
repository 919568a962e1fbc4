/*
 * Models a two-element ASN.1 sequence of a version integer and an AlgorithmIdentifier. It is built
 * either from a payload with version 0 or by parsing an existing sequence, and encoded back as a
 * DER sequence.
 */
package com.tuya.smart.common.light;

public class AsnPairSequence extends Asn1Base {
   public final AlgorithmIdentifier payload;
   public final Asn1Integer version;

   public AsnPairSequence(AlgorithmIdentifier payload) {
      this.version = new Asn1Integer(0L);
      this.payload = payload;
   }

   /**
    * Parsing expects the version at index 0 and the payload at index 1, the same order
    * toASN1Primitive writes them.
    */
   public AsnPairSequence(Asn1Sequence seq) {
      this.version = Asn1Integer.getInstance(seq.getObjectAt(0));
      this.payload = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
   }

   /**
    * Returns the object itself if it already has this type, null for null, and otherwise parses it
    * as a sequence.
    */
   public static final AsnPairSequence getInstance(Object o) {
      if (o instanceof AsnPairSequence) {
         return (AsnPairSequence)o;
      } else {
         return o != null ? new AsnPairSequence(Asn1Sequence.getInstance(o)) : null;
      }
   }

   public AlgorithmIdentifier getPayload() {
      return this.payload;
   }

   @Override
   public Asn1Encodable toASN1Primitive() {
      ASN1ContainerHolder holder = new ASN1ContainerHolder();
      holder.add(this.version);
      holder.add(this.payload);
      return new DerSequence(holder);
   }
}
