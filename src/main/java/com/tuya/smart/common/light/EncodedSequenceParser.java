/*
 * Adapts a SequenceSource to the ASN.1 sequence-parser interface by reading the source's remaining
 * elements as a vector and wrapping them in a BER sequence.
 */
package com.tuya.smart.common.light;

import java.io.IOException;

import org.spongycastle.asn1.ASN1SequenceParser;

public class EncodedSequenceParser
    implements ASN1SequenceParser
{
    public SequenceSource source;
    
    public EncodedSequenceParser(SequenceSource source)
    {
        this.source = source;
    }
    
    @Override
    public Asn1Encodable getLoadedObject()
        throws IOException
    {
        return new BerSequence(source.readVector());
    }

    @Override
    public Asn1Encodable toASN1Primitive()
    {
        try
        {
            return getLoadedObject();
        }
        catch (IOException e)
        {
            // toASN1Primitive cannot throw IOException, so a read failure surfaces as an unchecked
            // exception.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
