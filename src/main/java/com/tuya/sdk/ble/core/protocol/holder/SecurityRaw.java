package com.tuya.sdk.ble.core.protocol.holder;

/**
 * The key material of one device link.
 */
public class SecurityRaw {
    public String uuid;
    public String devId;
    public String loginKey;
    public String authKey;
    public byte[] srand;
    public boolean newAuthKey;
    public String cloudAuthKey;
    public String cloudAuthKeyRandom;
}
