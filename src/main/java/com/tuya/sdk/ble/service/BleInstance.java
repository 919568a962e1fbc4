package com.tuya.sdk.ble.service;

import android.content.Context;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * The one GATT client of the app.
 */
public class BleInstance {
    private static final BleInstance INSTANCE = new BleInstance();
    private BluetoothClient tool;

    public static BleInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the GATT client on the first call; later calls keep it.
     */
    public synchronized void newInstance(Context context) {
        if (tool == null) {
            tool = new BluetoothClient(context.getApplicationContext());
        }
    }

    /**
     * Puts another client in place of the Android one, as a stand-in device does.
     */
    public synchronized void setTool(BluetoothClient tool) {
        this.tool = tool;
    }

    public BluetoothClient getTool() {
        if (tool == null) {
            newInstance(TuyaBaseSdk.getApplication());
        }
        return tool;
    }
}
