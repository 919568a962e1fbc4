/*
 * Gives PackReceiver.decode the key that a frame's first byte selects.
 */
package com.tuya.sdk.ble.core.packet;

public interface ISecretKey {
    byte[] getSecretKey(int securityFlag);
}
