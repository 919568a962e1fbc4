package com.tuya.smart.android.common.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the public key the cloud hands out: its modulus and exponent as two lines of
 * decimal digits.
 */
public class RSAUtil {
    private static PublicKey publicKey;

    public static void generateRSAPublicKey(String alias, String modulusAndExponent) throws GeneralSecurityException {
        String[] parts = modulusAndExponent.trim().split("\\s+");
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(parts[0]), new BigInteger(parts[1]));
        publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * Base64 of the text encrypted with the last generated key.
     */
    public static String encrypt(String transformation, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
