package com.tuya.smart.common.light;

import java.io.IOException;
import java.util.Enumeration;

import org.spongycastle.asn1.ASN1Encodable;

/**
 * A BER Sequence
 */
public class BerSequence
    extends Asn1Sequence
{
    /**
     * create an empty sequence
     */
    public BerSequence()
    {
    }

    /**
     * create a sequence containing one object
     */
    public BerSequence(
        ASN1Encodable    obj)
    {
        super(obj);
    }

    /**
     * create a sequence containing a vector of objects.
     */
    public BerSequence(
        EncodableVector  v)
    {
        super(v);
    }

    @Override
    public void encode(Asn1Writer out)
        throws IOException
    {
        // constructed SEQUENCE tag followed by the indefinite-length marker
        out.write(48);
        out.write(0x80);
        Enumeration e = getObjects();
        while (e.hasMoreElements())
        {
            // Each child writes its own complete encoding.
            out.writeObject((ASN1Encodable)e.nextElement());
        }

        // Two zero octets are the end-of-contents marker that closes the indefinite length.
        out.write(0x00);
        out.write(0x00);
    }

    @Override
    public int encodedLength()
        throws IOException
    {
        int length = 0;

        for (Enumeration e = getObjects(); e.hasMoreElements();)
        {
            length += ((ASN1Encodable)e.nextElement()).toASN1Primitive().encodedLength();
        }

        // 2 bytes for tag and 0x80, plus the children, plus 2 end-of-contents bytes. Two 3-byte
        // children give 2 + 6 + 2 = 10.
        return 2 + length + 2;
    }
}
