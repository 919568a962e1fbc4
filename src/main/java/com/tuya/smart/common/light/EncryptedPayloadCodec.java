/*
 * A PayloadCodec step whose encode hands the bytes to PayloadCodecUtil.encode; the second
 * constructor passes a predecessor codec to the superclass so this step can follow another codec.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class EncryptedPayloadCodec extends PayloadCodec {

    public EncryptedPayloadCodec() {
    }

    public EncryptedPayloadCodec(PayloadCodec predecessor) {
        super(predecessor);
    }

    @Override
    public final byte[] encode(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        // Any checked exception from PayloadCodecUtil.encode reaches the caller, since nothing is
        // caught here.
        return PayloadCodecUtil.encode(bytes);
    }
}
