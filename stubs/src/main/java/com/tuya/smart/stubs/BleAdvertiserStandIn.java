package com.tuya.smart.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.core.utils.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the advertising of a BLE device (protocol v2 or v4) near the phone: it shows the
 * device to the phone's running BLE scans (Robolectric's scanner) with service data under the 16-bit
 * UUID of the write service it takes frames on: a flags byte (bit 0: bound), its device type (two
 * bytes, high first), the product id's length and bytes, and its uuid.
 */
public final class BleAdvertiserStandIn {

    private BleAdvertiserStandIn() {
    }

    public static void advertise(String mac, String uuid, String productId, boolean v4, boolean bound, int deviceType) {
        UUID service = v4 ? TuyaUUIDs.TUYA_V4_WRITE_SERVICE : TuyaUUIDs.TUYA_WRITE_SERVICE;
        int shortUuid = (int) (service.getMostSignificantBits() >>> 32) & 0xffff;
        byte[] pid = productId.getBytes(StandardCharsets.US_ASCII);
        byte[] data = ByteUtil.mergeBytes(new byte[]{(byte) (bound ? 1 : 0), (byte) (deviceType >> 8), (byte) deviceType, (byte) pid.length}, pid, uuid.getBytes(StandardCharsets.US_ASCII));
        byte[] record = ByteUtil.mergeBytes(new byte[]{(byte) (data.length + 3), 0x16, (byte) shortUuid, (byte) (shortUuid >> 8)}, data);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -55, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
    }
}
