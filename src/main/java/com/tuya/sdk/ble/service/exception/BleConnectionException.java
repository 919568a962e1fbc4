/*
 * Checked exception with the message of a failed BLE step, such as a refused write.
 */
package com.tuya.sdk.ble.service.exception;

public class BleConnectionException extends Exception {
    public BleConnectionException(String message) {
        super(message);
    }
}
