package com.tuya.smart.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Base64;

import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.sdk.ble.core.utils.XXTEA;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a two-way beacon device near the phone, reached through the Android BLE API under
 * Robolectric: it hears what the phone advertises (the adapter's name and service UUID), deciphers
 * it with its localKey or a group's key, refuses a frame whose CRC-8 does not match, and does what
 * the command asks: takes the beacon key of its pairing (2, in two frames), answers a ping (3),
 * takes dps (7, for itself or its group) and reports them back (6). It answers by manufacturer data
 * (0xd007) in the scan results of the phone's scanners; unbound, it advertises its identity in three
 * fragments ({@link #announce()}).
 * {@link #powerOff()} makes it deaf and mute.
 */
public class BeaconStandIn {
    private final byte[] mac;
    private final String localKey;
    /** group mac (FFFFFFFFFF + localId) to the group's key */
    private final Map<String, String> groups = new HashMap<>();
    /** dp id to value, as the beacon holds them */
    public final Map<Integer, Integer> dps = new HashMap<>();
    public boolean on = true;
    /** frames heard whose CRC did not match */
    public int refused;
    /** the beacon key its pairing gave, hex */
    public String beaconKey;
    private byte[] keyFirstPart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** the last advertisement heard (each one the phone starts is a new AdvertiseData) */
    private AdvertiseData heard;
    /** the sn of its frames, rising across beacons made in one run, as the phone keeps the last one heard */
    private long sn = System.currentTimeMillis() / 100 % 0x7fffffff;

    public BeaconStandIn(String mac, String localKey) {
        this.mac = ByteUtil.hexStringToBytes(mac);
        this.localKey = localKey;
    }

    public BeaconStandIn joinGroup(String localId, String groupKey) {
        groups.put(("FFFFFFFFFF" + localId).toUpperCase(), groupKey);
        return this;
    }

    /** Starts listening to the phone's advertising. */
    public BeaconStandIn install() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listen();
                handler.postDelayed(this, 100);
            }
        });
        return this;
    }

    public void powerOff() {
        on = false;
    }

    public void powerOn() {
        on = true;
    }

    private void listen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        AdvertiseData data = shadowOf(advertiser).getLastAdvertisingData();
        if (data == heard) {
            return;
        }
        heard = data;
        if (!on || data == null || data.getServiceUuids().isEmpty()) {
            return;
        }
        ParcelUuid uuid = data.getServiceUuids().get(0);
        ByteBuffer frame = ByteBuffer.allocate(16);
        frame.putLong(uuid.getUuid().getMostSignificantBits()).putLong(uuid.getUuid().getLeastSignificantBits());
        hear(adapter.getName().getBytes(StandardCharsets.ISO_8859_1), frame.array());
    }

    /**
     * One frame the phone advertised: the name (8 bytes of Base64 of the mac it is for) and the
     * ciphered 16 bytes: head, mac crc, sn(3), params(9), crc, tp. True when it was for this beacon
     * and its CRC matched.
     */
    public boolean hear(byte[] name, byte[] ciphered) {
        if (!on) {
            return false;
        }
        if (Arrays.equals(name, nameOf(mac))) {
            return take(ciphered, localKey);
        }
        for (Map.Entry<String, String> group : groups.entrySet()) {
            if (Arrays.equals(name, nameOf(ByteUtil.hexStringToBytes(group.getKey())))) {
                return take(ciphered, group.getValue());
            }
        }
        return false;
    }

    private boolean take(byte[] ciphered, String key) {
        byte[] plain = XXTEA.decrypt(ciphered, key(key));
        if (CRCUtils.calCrc8(Arrays.copyOfRange(plain, 1, 14), 13) != plain[14]) {
            refused++;
            return false;
        }
        int cmd = plain[0] & 0x3f;
        if (cmd == 2) {
            // the 16-byte key: 9 bytes in a frame marked 0x80, then 7 with the CRC-8 of all 16
            if ((plain[15] & 0x80) != 0) {
                keyFirstPart = Arrays.copyOfRange(plain, 5, 14);
            } else if (keyFirstPart != null) {
                byte[] whole = ByteUtil.mergeBytes(keyFirstPart, Arrays.copyOfRange(plain, 5, 12));
                if (CRCUtils.calCrc8(whole, 16) == plain[13]) {
                    beaconKey = ByteUtil.bytesToHexString(whole);
                    answer(4, new byte[]{1});
                }
                keyFirstPart = null;
            }
            return true;
        }
        byte[] params = Arrays.copyOfRange(plain, 5, 14);
        if (cmd == 3 && params[0] == 2) {
            answer(4, new byte[]{2});
        } else if (cmd == 7) {
            // dp id, type, length, value
            int value = (int) ByteUtil.byteArrayHexToLong(params, 3, params[2]);
            dps.put((int) params[0], value);
            if (key.equals(localKey)) {
                answer(6, Arrays.copyOf(params, 3 + params[2]));
            }
        }
        return true;
    }

    /** Advertises its identity while unbound: three fragments (sn 0, 1, 2) of command 1. */
    public void announce() {
        for (int i = 0; on && i < 3; i++) {
            deliver(record(1, i, new byte[]{(byte) i}));
        }
    }

    /** Answers in the phone's scan results. */
    private void answer(int cmd, byte[] params) {
        deliver(record(cmd, sn++, params));
    }

    private void deliver(byte[] record) {
        handler.post(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            ScanResult result = new ScanResult(adapter.getRemoteDevice(ByteUtil.bytesToHexString(mac).replaceAll("(..)(?!$)", "$1:").toUpperCase()),
                    ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(1, result);
            }
        });
    }

    /** Manufacturer data: head, mac(6), sn(4), then timestamp(4) params(10) crc tp ciphered. */
    private byte[] record(int cmd, long frameSn, byte[] params) {
        byte[] plain = new byte[16];
        System.arraycopy(ByteUtil.intToByte4((int) (System.currentTimeMillis() / 1000)), 0, plain, 0, 4);
        System.arraycopy(params, 0, plain, 4, params.length);
        plain[14] = CRCUtils.calCrc8(Arrays.copyOf(plain, 14), 14);
        byte[] data = ByteUtil.mergeBytes(new byte[]{(byte) cmd}, mac, ByteUtil.intToByte4((int) frameSn), XXTEA.encrypt(plain, key(localKey)));
        return ByteUtil.mergeBytes(new byte[]{(byte) (data.length + 3), (byte) 0xff, 0x07, (byte) 0xd0}, data);
    }

    private static byte[] nameOf(byte[] mac) {
        return Arrays.copyOf(Base64.encode(mac, Base64.DEFAULT), 8);
    }

    private static byte[] key(String key) {
        return key.length() == 32 ? ByteUtil.hexStringToBytes(key) : key.getBytes(StandardCharsets.US_ASCII);
    }
}
