/*
 * Plain holder of the cloud certificate for v4 authentication: a public key and its CA signature,
 * both text, with no logic beyond accessors.
 */
package com.tuya.sdk.ble.core.connect.bean;

/**
 * The cloud's certificate for a v4 device's authentication.
 */
public class SecurityServerCert {
    private String publicKey;
    private String caSignature;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCaSignature() {
        return caSignature;
    }

    public void setCaSignature(String caSignature) {
        this.caSignature = caSignature;
    }
}
