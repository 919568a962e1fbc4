package com.tuya.sdk.user.bean;

/**
 * A one-time token for sending a password, with the cloud's RSA public key (decimal modulus and
 * exponent).
 */
public class TokenBean {
    public String token;
    public String publicKey;
    public String exponent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }
}
