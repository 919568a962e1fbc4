package com.tuya.sdk.ble.service.action;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.response.BleMtuResponse;

/**
 * Asks a connected device for a larger MTU.
 */
public class BleSetMtuAction extends BleAction {
    private final String mac;
    private final int mtu;
    private ActionResponse<Integer> response;

    public BleSetMtuAction(String mac, int mtu, ActionResponse<Integer> response) {
        this.mac = mac;
        this.mtu = mtu;
        this.response = response;
    }

    /**
     * Asks the device for the MTU; a device that refuses keeps the least MTU, 23.
     */
    @Override
    public void startAction() {
        BleInstance.getInstance().getTool().requestMtu(mac, mtu, new BleMtuResponse() {
            @Override
            public void onResponse(int code, Integer value) {
                if (response != null) {
                    response.onSuccess(code == BluetoothClient.REQUEST_SUCCESS && value != null ? value : 23);
                    response = null;
                }
            }
        });
    }
}
