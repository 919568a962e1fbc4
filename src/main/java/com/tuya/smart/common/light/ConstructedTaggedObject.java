/*
 * Builds an application-tagged, constructed ASN.1 object from a container by joining each
 * element's BER encoding, and writes it in indefinite-length form.
 */
package com.tuya.smart.common.light;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.spongycastle.asn1.ASN1ParsingException;

public class ConstructedTaggedObject extends ApplicationTaggedObject {

  public ConstructedTaggedObject(
      int tagNumber,
      ASN1ContainerHolder v) {
    super(true, tagNumber, concatenateEncodings(v));
  }

  /**
   * Appends the elements' BER bytes in index order, e.g. elements of 3 and 5 bytes give 8; an
   * empty container gives an empty array, and an encoding failure is rethrown unchecked.
   */
  public static byte[] concatenateEncodings(ASN1ContainerHolder v) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    for (int i = 0; i != v.size(); i++) {
      try {
        bos.write(((Asn1Base) v.get(i)).getEncoded("BER"));
      } catch (IOException e) {
        throw new ASN1ParsingException("malformed object: " + e, e);
      }
    }
    return bos.toByteArray();
  }

  @Override
  public void encode(ASN1OutputStream out) throws IOException {
    // application-class tag, constructed or primitive
    out.writeTag(isConstructed ? 96 : 64, tag);
    // indefinite length, closed by two end-of-contents bytes
    out.writeByte(0x80);
    out.writeBytes(octets);
    out.writeByte(0x00);
    out.writeByte(0x00);
  }
}
