package com.tuya.smart.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5Util {

    public static byte[] computeMD5Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The middle 16 hex digits of the text's MD5, for logs and keys that must not show the text.
     */
    public static String md5AsBase64For16(String text) {
        if (text == null) {
            return null;
        }
        return HexUtil.bytesToHexString(computeMD5Hash(text.getBytes(StandardCharsets.UTF_8))).substring(8, 24);
    }

    /**
     * Base64 of the text's MD5: the form passwords take on the wire.
     */
    public static String md5AsBase64(String text) {
        return android.util.Base64.encodeToString(computeMD5Hash(text.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
    }
}
