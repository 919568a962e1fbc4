/*
 * Wraps an already-encoded request body in a JSON envelope. The body bytes go raw into an "els"
 * array. A string built from formatPattern and formatArgs is encrypted with the cipher and placed
 * in "pinfo". The wrapped RequestEncoder is passed to the superclass.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 将payload与加密后的pinfo一起包装成JSON
 */
public final class EncryptedPayloadRequest extends RequestEncoder {
    public String formatPattern;
    public PayloadCipher cipher;
    public Object[] formatArgs;

    public EncryptedPayloadRequest(Context context, RequestEncoder request, PayloadCipher cipher, String formatPattern, Object... args) {
        super(request);
        this.formatPattern = formatPattern;
        this.cipher = cipher;
        this.formatArgs = args;
    }

    @Override
    public final byte[] encodeRequest(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        // An empty body yields null rather than an envelope around nothing.
        String postData = DateFormatter.bytesToString(bytes);
        if(TextUtils.isEmpty(postData)){
            return null;
        }
        String postDataBefore = format();
        // For a body of {"a":1} the result is {"pinfo":"<cipher output as
        // string>","els":[{"a":1}]}. Neither part is escaped, so the body must already be valid
        // JSON element text.
        return DateFormatter.stringToBytes("{\"pinfo\":\"" + DateFormatter.bytesToString(this.cipher.encrypt(DateFormatter.stringToBytes(postDataBefore))) + "\",\"els\":[" + postData + "]}");
    }

    /**
     * The pattern is passed through DateFormatter.decode before formatting. Any failure, such as a
     * null pattern or mismatched arguments, is reported and yields an empty string, so
     * encodeRequest still encrypts "" in that case.
     */
    public final String format() {
        String info;
        try {
            info = String.format(DateFormatter.decode(this.formatPattern), this.formatArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "ofm", "gpj");
            info = "";
        }

        return info;
    }

}
