/*
 * Plain holder of the cloud's signed answer for a device random: the encrypted value, a public key
 * and a CA signature. Each is text with a getter and setter.
 */
package com.tuya.sdk.ble.core.connect.bean;

/**
 * A device random as the cloud signed it.
 */
public class SecurityRandomEncrypt {
    private String encryptedVal;
    private String publicKey;
    private String caSignature;

    public String getEncryptedVal() {
        return encryptedVal;
    }

    public void setEncryptedVal(String encryptedVal) {
        this.encryptedVal = encryptedVal;
    }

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
