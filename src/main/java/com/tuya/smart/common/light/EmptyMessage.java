/*
 * Represents an element with no content. writeTo emits tag 5 with an empty byte array,
 * getSerializedSize reports a fixed 2, and no fields are required. DEFAULT_INSTANCE is a shared
 * instance.
 */
package com.tuya.smart.common.light;

import java.io.IOException;

public class EmptyMessage extends EncodableObject {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final EmptyMessage DEFAULT_INSTANCE = new EmptyMessage();

    @Override
    public boolean hasRequiredFields() {
        return false;
    }

    @Override
    public int getSerializedSize() {
        return 2;
    }

    @Override
    public void writeTo(ASN1OutputStream aSN1OutputStream) throws IOException {
        // Tag 5 with empty contents
        aSN1OutputStream.writeEncoded(5, EMPTY_BYTES);
    }
}
