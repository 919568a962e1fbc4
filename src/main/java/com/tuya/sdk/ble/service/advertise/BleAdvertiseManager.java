/*
 * Runs one BLE advertisement at a time through the default adapter's LE advertiser.
 * startAdvertisingName stops any running advertisement, renames the adapter so that name is
 * carried in the packet, and starts a non-connectable advertisement with the service UUID. The
 * advertiser and the one callback are kept so stopAdvertising can end it. A failure to start
 * arrives on the callback and is only logged.
 */
package com.tuya.sdk.ble.service.advertise;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;

import com.tuya.smart.android.common.utils.L;

/**
 * Advertises one payload at a time: a service UUID and the adapter's name set to the given text.
 */
public class BleAdvertiseManager {
    private static final String TAG = "BleAdvertiseManager";
    private BluetoothLeAdvertiser advertiser;

    private final AdvertiseCallback callback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            L.e(TAG, "advertising failed: " + errorCode);
        }
    };

    public void startAdvertisingName(ParcelUuid uuid, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeAdvertiser returns null while Bluetooth is off, so nothing is renamed or
        // started then.
        if (adapter == null || adapter.getBluetoothLeAdvertiser() == null) {
            L.e(TAG, "bluetooth is off");
            return;
        }
        // The same callback object is used for every start, so the earlier advertisement is
        // stopped before it is reused.
        stopAdvertising();
        // setIncludeDeviceName below puts the adapter's name in the packet, so the name has to be
        // set before starting.
        adapter.setName(name);
        advertiser = adapter.getBluetoothLeAdvertiser();
        BleAdvertiseSettings defaults = new BleAdvertiseSettings();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(defaults.getAdvertiseMode())
                .setTxPowerLevel(defaults.getTxPowerLevel())
                .setConnectable(false)
                .setTimeout(defaults.getTimeoutMillis())
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .addServiceUuid(uuid)
                .build();
        advertiser.startAdvertising(settings, data, callback);
    }

    public void stopAdvertising() {
        if (advertiser != null) {
            advertiser.stopAdvertising(callback);
            advertiser = null;
        }
    }
}
