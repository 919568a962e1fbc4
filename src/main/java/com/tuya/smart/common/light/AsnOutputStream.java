/*
 * Writes ASN.1 objects to a wrapped output stream. Both sub-stream getters return this same
 * instance, so DER and DL requests write to one stream with no separate encoder. writeEncodable
 * rejects null, turns the object into its primitive form, and passes this stream to bdpdqbp on the
 * result of qddqppb.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.io.OutputStream;

import org.spongycastle.asn1.ASN1Encodable;

public class AsnOutputStream extends AsnEncodingStream {
    public AsnOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    @Override
    public AsnEncodingStream getDerSubStream() {
        return this;
    }

    @Override
    public AsnEncodingStream getDlSubStream() {
        return this;
    }


    @Override
    public void writeEncodable(ASN1Encodable aSN1Encodable) throws IOException {
        // A null object fails at once with an IOException rather than a NullPointerException
        // further down the chain.
        if (aSN1Encodable == null) {
            throw new IOException("null object detected");
        }
        aSN1Encodable.toASN1Primitive().qddqppb().bdpdqbp(this);
    }

}
