package com.tuya.sdk.ble.core.beacon.receiver;

public class TYBeaconParams {
    public byte[] params;

    public TYBeaconParams(byte[] params) {
        this.params = params;
    }

    public byte[] getParams() {
        return params;
    }

    /**
     * Sub Command: the first params byte, or -1 when there are no params.
     */
    public int getSubCmd() {
        if (params == null || params.length == 0) {
            return -1;
        }
        // The byte is sign-extended, so a first byte of 0xFF also returns -1, the same as empty
        // params.
        return params[0];
    }

}
