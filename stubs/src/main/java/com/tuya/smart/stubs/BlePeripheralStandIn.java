package com.tuya.smart.stubs;

import android.content.Context;

import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.core.packet.Packer;
import com.tuya.sdk.ble.core.packet.PackReceiver;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.sender.X2Request;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleMtuResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for a BLE device (protocol v2, or v4 after {@link #v4()}) in range of the phone, reached
 * at the app's GATT client ({@link BleInstance#setTool}): it offers the write and notify
 * characteristics, reads the app's frames with the app's own codec, and does what a device does
 * with them: tells its description, pairs (keeping the loginKey and devId), takes the pairing
 * token and Wi-Fi over BLE ({@link #wifiInfo}) to bind with, keeps its dps and
 * reports each change, takes a firmware image package by package, and (v4) hands over the dps it
 * stored offline ({@link #bigData}) bulk by bulk; a BLE+Wi-Fi device joins the Wi-Fi it is given
 * when it is the router within its reach ({@link #router}), else tells why not. Frames ciphered with a key it does not hold go
 * unanswered. {@link #powerOff()} makes it stop answering.
 */
public class BlePeripheralStandIn extends BluetoothClient {
    public final String mac;
    public final String uuid;
    private final String authKey;
    /** The dps the device holds: dp id to type (first byte) and value. */
    public final Map<Integer, byte[]> dps = new TreeMap<>();
    /** The pairing token and Wi-Fi a BLE+Wi-Fi device was given over BLE (token, ssid, pwd). */
    public final Map<String, Object> wifiInfo = new TreeMap<>();
    public String loginKey;
    public String devId;
    public boolean bound;
    public boolean on = true;
    /** The firmware image the device took, once its upgrade ended well. */
    public byte[] firmware;
    /** v4: the dps stored offline, as records of time(4) length(2) and dps; null once cleared. */
    public byte[] bigData;
    private boolean v4;
    /** The Wi-Fi router within the device's reach (name, password) and the cloud behind it. */
    private String routerSsid;
    private String routerPwd;
    private CloudStandIn cloud;
    private static final int BULK = 40;
    private byte[] srand = new byte[6];
    private int sn;
    private int mtu = 23;
    private boolean connected;
    private BleNotifyResponse notifier;
    private final PackReceiver receiver = new PackReceiver(this::key);
    private ByteArrayOutputStream upgrade;
    private int upgradeLength;
    private long upgradeCrc;

    public BlePeripheralStandIn(Context context, String mac, String uuid, String authKey) {
        super(context);
        this.mac = mac;
        this.uuid = uuid;
        this.authKey = authKey;
    }

    /** Speaks protocol v4: its own characteristics, dps with two-byte lengths, big data. */
    public BlePeripheralStandIn v4() {
        v4 = true;
        return this;
    }

    /**
     * Puts the device in range: the app's GATT client reaches it from now on. A stand-in device
     * of an earlier run leaves range first, its link breaking as a real one's does.
     */
    public BlePeripheralStandIn install() {
        BluetoothClient before = BleInstance.getInstance().getTool();
        if (before instanceof BlePeripheralStandIn && before != this) {
            ((BlePeripheralStandIn) before).leave();
        }
        BleInstance.getInstance().setTool(this);
        return this;
    }

    /** Puts the Wi-Fi router, and the cloud behind it, within the device's reach. */
    public BlePeripheralStandIn router(String ssid, String pwd, CloudStandIn cloud) {
        routerSsid = ssid;
        routerPwd = pwd;
        this.cloud = cloud;
        return this;
    }

    private void leave() {
        on = false;
        if (connected) {
            connected = false;
            notifyStatus(mac, STATUS_DISCONNECTED);
        }
    }

    public void powerOff() {
        on = false;
        if (connected) {
            connected = false;
            handler.post(() -> notifyStatus(mac, STATUS_DISCONNECTED));
        }
    }

    /** The device's own dp change (a button pressed): it reports it. */
    public void press(int dpId, int type, byte[] value) {
        dps.put(dpId, ByteUtil.mergeBytes(new byte[]{(byte) type}, value));
        report(dpsData(new int[]{dpId}));
    }

    private byte[] key(int flag) {
        byte[] md5Auth = BleApis.md5(authKey.getBytes(StandardCharsets.US_ASCII));
        switch (flag) {
            case 1:
                return md5Auth;
            case 2:
                return BleApis.md5(ByteUtil.mergeBytes(md5Auth, srand));
            case 4:
                return loginKey == null ? null : BleApis.md5(loginKey.getBytes(StandardCharsets.US_ASCII));
            case 5:
                return loginKey == null ? null : BleApis.md5(ByteUtil.mergeBytes(loginKey.getBytes(StandardCharsets.US_ASCII), srand));
            default:
                return null;
        }
    }

    @Override
    public void connect(String address, BleConnectOptions options, BleConnectResponse response) {
        handler.post(() -> {
            if (!on || !mac.equals(address)) {
                response.onResponse(REQUEST_FAILED, null);
                return;
            }
            connected = true;
            BleGattProfile profile = new BleGattProfile();
            BleGattService service = new BleGattService(v4 ? TuyaUUIDs.TUYA_V4_WRITE_SERVICE : TuyaUUIDs.TUYA_WRITE_SERVICE);
            service.getCharacters().add(new BleGattCharacter(v4 ? TuyaUUIDs.TUYA_V4_WRITE_CHARACTER_UUID : TuyaUUIDs.TUYA_WRITE_CHARACTER_UUID));
            service.getCharacters().add(new BleGattCharacter(v4 ? TuyaUUIDs.TUYA_V4_NOTIFY_CHARACTER_UUID : TuyaUUIDs.TUYA_NOTIFY_CHARACTER_UUID));
            profile.getServices().add(service);
            response.onResponse(REQUEST_SUCCESS, profile);
            notifyStatus(mac, STATUS_CONNECTED);
        });
    }

    @Override
    public void disconnect(String address) {
        connected = false;
        notifier = null;
    }

    @Override
    public int getConnectStatus(String address) {
        return connected && mac.equals(address) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    @Override
    public void notify(String address, UUID service, UUID character, BleNotifyResponse response) {
        notifier = response;
        handler.post(() -> response.onResponse(connected ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    @Override
    public void requestMtu(String address, int mtu, BleMtuResponse response) {
        this.mtu = mtu;
        handler.post(() -> response.onResponse(REQUEST_SUCCESS, mtu));
    }

    @Override
    public void readRssi(String address, BleReadRssiResponse response) {
        handler.post(() -> response.onResponse(connected ? REQUEST_SUCCESS : REQUEST_FAILED, -55));
    }

    @Override
    public void write(String address, UUID service, UUID character, byte[] value, boolean noRsp, BleWriteResponse response) {
        handler.post(() -> {
            if (!connected || !on) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            response.onResponse(REQUEST_SUCCESS);
            Ret frame = receiver.parseDataReceived(value);
            if (frame != null) {
                answer(frame);
            }
        });
    }

    private void answer(Ret frame) {
        byte[] data = frame.data;
        switch (frame.code) {
            case 0:
                srand = BleApis.randomBytes(6);
                send(frame.sn, 0, description(), bound ? 4 : 1);
                break;
            case 1:
                pair(frame.sn, data);
                break;
            case 2:
            case 39:
                // v2: id type length(1) value; v4: version(1) sn(4) flag(1), then id type length(2) value
                int head = frame.code == 39 ? 4 : 3;
                int[] ids = new int[0];
                for (int pos = frame.code == 39 ? 6 : 0; pos + head <= data.length; ) {
                    int len = head == 4 ? ByteUtil.byte2ToInt(data, pos + 2) : data[pos + 2] & 0xff;
                    dps.put(data[pos] & 0xff, ByteUtil.mergeBytes(new byte[]{data[pos + 1]}, Arrays.copyOfRange(data, pos + head, pos + head + len)));
                    ids = Arrays.copyOf(ids, ids.length + 1);
                    ids[ids.length - 1] = data[pos] & 0xff;
                    pos += head + len;
                }
                send(frame.sn, frame.code, new byte[]{0}, 5);
                report(dpsData(ids));
                break;
            case 7:
                // type, bulk count(2), crc32 of all(4), the data is dps to parse
                int bulks = bigData == null ? 0 : (bigData.length + BULK - 1) / BULK;
                send(frame.sn, 7, ByteUtil.mergeBytes(new byte[]{data[1]}, ByteUtil.intToByte2(bulks),
                        ByteUtil.intToByte4(bigData == null ? 0 : ByteUtil.crc32(bigData)), new byte[]{1}), 5);
                break;
            case 8:
                sendBulk(frame.sn, ByteUtil.byte2ToInt(data, 2));
                break;
            case 10:
                bigData = null;
                send(frame.sn, 10, new byte[]{0}, 5);
                break;
            case 3:
                int[] query = new int[data.length];
                for (int i = 0; i < data.length; i++) {
                    query[i] = data[i] & 0xff;
                }
                send(frame.sn, 3, new byte[]{0}, 5);
                report(dpsData(data.length == 0 ? null : query));
                break;
            case 5:
            case 6:
                bound = false;
                send(frame.sn, frame.code, new byte[]{0}, 5);
                break;
            case 28:
            case 33:
                // the Wi-Fi to join as JSON and a zero byte: once paired (ssid, pwd, env, region), or
                // in a pre-connection with the pairing token to bind with (token, ssid, pwd)
                JSONObject wifi = JSON.parseObject(new String(data, 0, data.length - 1, StandardCharsets.UTF_8));
                int flag = frame.code == 28 ? 5 : 2;
                send(frame.sn, frame.code, new byte[]{0}, flag);
                if (frame.code == 33) {
                    wifiInfo.putAll(wifi);
                }
                if (!wifi.getString("ssid").equals(routerSsid)) {
                    send(0, 34, new byte[]{2}, flag); // no such router
                } else if (!wifi.getString("pwd").equals(routerPwd)) {
                    send(0, 34, new byte[]{3}, flag); // the router refused the password
                } else if (frame.code == 28) {
                    handler.post(() -> PairingApis.wifiJoined(cloud, devId));
                } else {
                    handler.post(() -> PairingApis.deviceJoins(cloud, uuid));
                }
                break;
            case 12:
                // upgrades allowed, OTA version 3, packages of up to 64 bytes
                send(frame.sn, 12, new byte[]{0, 3, 0, 64}, 5);
                break;
            case 13:
                upgradeFileInfo(frame.sn, data);
                break;
            case 14:
                send(frame.sn, 14, Arrays.copyOfRange(data, 1, 5), 5);
                break;
            case 15:
                int offset = (int) ByteUtil.byteArrayHexToLong(data, 2, 4);
                boolean inOrder = upgrade != null && offset == upgrade.size();
                if (inOrder) {
                    upgrade.write(data, 6, data.length - 6);
                }
                send(frame.sn, 15, new byte[]{(byte) (inOrder ? 0 : 1)}, 5);
                break;
            case 16:
                CRC32 crc = new CRC32();
                byte[] image = upgrade == null ? new byte[0] : upgrade.toByteArray();
                crc.update(image);
                boolean good = image.length == upgradeLength && crc.getValue() == upgradeCrc;
                if (good) {
                    firmware = image;
                }
                upgrade = null;
                send(frame.sn, 16, new byte[]{(byte) (good ? 0 : 1)}, 5);
                break;
            default:
                break;
        }
    }

    /** A bulk of the big data: its summary (index, length(4), packages(2), crc16), then its packages. */
    private void sendBulk(int ackSn, int index) {
        byte[] bulk = Arrays.copyOfRange(bigData, index * BULK, Math.min(bigData.length, (index + 1) * BULK));
        int packages = (bulk.length + 15) / 16;
        send(ackSn, 8, ByteUtil.mergeBytes(ByteUtil.intToByte2(index), ByteUtil.intToByte4(bulk.length),
                ByteUtil.intToByte2(packages), CRCUtils.getCRC16(bulk)), 5);
        for (int i = 0; i < packages; i++) {
            send(0, 9, ByteUtil.mergeBytes(ByteUtil.intToByte2(index), ByteUtil.intToByte2(i),
                    Arrays.copyOfRange(bulk, i * 16, Math.min(bulk.length, (i + 1) * 16))), 5);
        }
    }

    /**
     * uuid, loginKey (6) and devId padded to 22 bytes; a pair for another uuid is refused. A
     * loginKey of zeros is a pre-connection: the session opens, the device stays unbound.
     */
    private void pair(int ackSn, byte[] data) {
        byte[] uuidBytes = uuid.getBytes(StandardCharsets.US_ASCII);
        boolean mine = data.length >= uuidBytes.length + 6 && Arrays.equals(Arrays.copyOf(data, uuidBytes.length), uuidBytes);
        if (mine && Arrays.equals(Arrays.copyOfRange(data, uuidBytes.length, uuidBytes.length + 6), new byte[6])) {
            send(ackSn, 1, new byte[]{0}, 2);
            return;
        }
        if (mine) {
            loginKey = new String(data, uuidBytes.length, 6, StandardCharsets.US_ASCII);
            devId = new String(data, uuidBytes.length + 6, data.length - uuidBytes.length - 6, StandardCharsets.US_ASCII).trim();
            bound = true;
        }
        send(ackSn, 1, new byte[]{(byte) (mine ? 0 : 1)}, mine ? 5 : 2);
    }

    /** type(1) length(1) of the product id, its text, the version text, length(4) crc32(4) md5(16). */
    private void upgradeFileInfo(int ackSn, byte[] data) {
        int pos = 2 + (data[1] & 0xff);
        pos += 1 + (data[pos] & 0xff);
        upgradeLength = (int) ByteUtil.byteArrayHexToLong(data, pos, 4);
        upgradeCrc = ByteUtil.byteArrayHexToLong(data, pos + 4, 4);
        upgrade = new ByteArrayOutputStream();
        send(ackSn, 13, new byte[]{0, 0, 0, 0, 0}, 5);
    }

    /** dv 1.2, pv 2.2 (4.2), flags 0, bound, srand, hv 1.0, authKey, mv 0.0, mhv 0.0, no texts. */
    private byte[] description() {
        return ByteUtil.mergeBytes(new byte[]{1, 2, (byte) (v4 ? 4 : 2), 2, 0, (byte) (bound ? 1 : 0)}, srand, new byte[]{1, 0},
                authKey.getBytes(StandardCharsets.US_ASCII), new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
    }

    /** The dps with the given ids (all when null) as a report: id(1) type(1) length(1) value. */
    private byte[] dpsData(int[] ids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> dp : dps.entrySet()) {
            if (ids == null || Arrays.stream(ids).anyMatch(id -> id == dp.getKey())) {
                byte[] typed = dp.getValue();
                out.write(dp.getKey());
                out.write(typed[0]);
                if (v4) {
                    out.write((typed.length - 1) >> 8);
                }
                out.write(typed.length - 1);
                out.write(typed, 1, typed.length - 1);
            }
        }
        return out.toByteArray();
    }

    private void report(byte[] dpsData) {
        if (dpsData.length > 0) {
            // v4: version(1) sn(4) type(1) flag(1, no ack wanted) before the dps
            send(0, v4 ? 32774 : 32769, v4 ? ByteUtil.mergeBytes(new byte[]{0}, ByteUtil.intToByte4(sn), new byte[]{0, 0}, dpsData) : dpsData, 5);
        }
    }

    private void send(int ackSn, int code, byte[] data, int flag) {
        byte[] frame;
        try {
            frame = X2Request.encode(++sn, ackSn, code, data, data.length, flag, key(flag), null);
        } catch (GeneralSecurityException e) {
            return;
        }
        for (byte[] packet : Packer.packet(X2Request.PACKET_VERSION, frame, frame.length, mtu - 3)) {
            handler.post(() -> {
                if (notifier != null && connected && on) {
                    notifier.onNotify(v4 ? TuyaUUIDs.TUYA_V4_NOTIFY_SERVICE : TuyaUUIDs.TUYA_NOTIFY_SERVICE,
                            v4 ? TuyaUUIDs.TUYA_V4_NOTIFY_CHARACTER_UUID : TuyaUUIDs.TUYA_NOTIFY_CHARACTER_UUID, packet);
                }
            });
        }
    }
}
