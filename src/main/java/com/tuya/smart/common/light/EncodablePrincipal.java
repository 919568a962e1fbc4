/*
 * Principal whose encoding is the DER form from EncodableObject, with any IOException rethrown
 * unchecked, and whose name is its toString text.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.security.Principal;

public class EncodablePrincipal extends EncodableObject implements Principal {
    @Override
    public byte[] getEncoded() {
        try {
            return getEncoded("DER");
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    @Override // java.security.Principal
    public String getName() {
        return toString();
    }
}
