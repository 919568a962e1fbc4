package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to Wi-Fi or activation info (codes 28, 33). 0 is success.
 */
public class SendWiFiInfoRep extends Reps {
    public boolean status;

    @Override
    public boolean parse(int code, byte[] data) {
        status = data[0] == 0;
        return true;
    }
}
