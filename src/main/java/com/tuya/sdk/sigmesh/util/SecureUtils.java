package com.tuya.sdk.sigmesh.util;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * AES-CCM, as mesh and beacon advertising data is sealed.
 */
public class SecureUtils {

    /**
     * Opens data sealed with a micSize-byte tag; a wrong key or a changed byte throws.
     */
    public static byte[] decryptCCM(byte[] data, byte[] key, byte[] nonce, int micSize) throws InvalidCipherTextException {
        return ccm(false, data, key, nonce, micSize);
    }

    private static byte[] ccm(boolean encrypt, byte[] data, byte[] key, byte[] nonce, int micSize) throws InvalidCipherTextException {
        CCMBlockCipher cipher = new CCMBlockCipher(new AESEngine());
        cipher.init(encrypt, new AEADParameters(new KeyParameter(key), micSize * 8, nonce));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        cipher.doFinal(out, len);
        return out;
    }
}
