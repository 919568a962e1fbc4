/*
 * Adds handlers to the cloud's API table, keyed by API name, each taking the posted fields and the
 * home id and answering from or writing to the shared store. A BLE device is looked up by uuid in
 * bleFactory for its key and registration, and registration gives it a devId, which activation
 * then needs to find it. Activation copies the factory entry into the devices list. The remaining
 * handlers each look up one device by devId and overwrite the field named in the call.
 */
package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.utils.ByteUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Stand-in for the cloud's BLE APIs: it knows each BLE device made (the seed's bleFactory: uuid,
 * authKey, product) and each beacon (beaconFactory: mac, key, product, beacon data), hands out the pairing key,
 * registers and activates devices and beacons into a home, keeps the
 * firmware versions, metadata and dps BLE devices and beacons report, and removes devices.
 */
final class BleApis {
    private static final SecureRandom RANDOM = new SecureRandom();

    private BleApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.device.ble.authkey.get", (post, gid) -> {
            JSONObject made = made(cloud, post.getString("uuid"));
            JSONObject key = new JSONObject();
            // the key of security flag 1: the MD5 of the device's authKey, which the device derives too
            key.put("encryptedAuthKey", ByteUtil.bytesToHexString(md5(made.getString("authKey").getBytes())));
            key.put("random", ByteUtil.bytesToHexString(randomBytes(16)));
            return key;
        });
        cloud.apis.put("tuya.m.device.ble.register", (post, gid) -> {
            JSONObject made = made(cloud, post.getString("uuid"));
            if (!made.getString("authKey").equals(post.getString("authKey"))) {
                throw new CloudStandIn.ApiException("AUTH_KEY_INVALID", "the device's authKey is not the one made");
            }
            made.put("devId", "ble" + post.getString("uuid"));
            JSONObject registered = new JSONObject();
            registered.put("devId", made.getString("devId"));
            return registered;
        });
        cloud.apis.put("tuya.m.device.ble.active", (post, gid) -> {
            JSONObject made = cloud.find("bleFactory", "devId", post.getString("devId"));
            if (made == null) {
                throw new CloudStandIn.ApiException("NOT_EXISTS", "device not registered");
            }
            cloud.home(gid);
            JSONObject device = cloud.find("devices", "devId", made.getString("devId"));
            if (device == null) {
                device = new JSONObject();
                cloud.store.getJSONArray("devices").add(device);
            }
            JSONObject product = cloud.find("products", "id", made.getString("productId"));
            device.put("devId", made.getString("devId"));
            device.put("homeId", gid);
            device.put("name", product == null ? made.getString("productId") : product.getString("name"));
            device.put("productId", made.getString("productId"));
            device.put("protocol", "ble");
            device.put("uuid", made.getString("uuid"));
            device.put("mac", made.getString("mac"));
            device.put("localKey", ByteUtil.bytesToHexString(randomBytes(8)));
            device.put("iconUrl", "");
            device.put("isOnline", true);
            device.put("dps", new JSONObject());
            device.put("pv", post.getString("pv"));
            device.put("dv", post.getString("dv"));
            // a plug-and-play BLE+Wi-Fi device: bound over BLE, it waits for its Wi-Fi (state 1)
            if (made.containsKey("wifiEnableState")) {
                device.put("wifiEnableState", made.getIntValue("wifiEnableState"));
            }
            return device;
        });
        // the app activates a beacon without the user's session: the home id says where it goes
        cloud.open.add("tuya.m.device.beacon.active");
        cloud.apis.put("tuya.m.device.beacon.active", (post, gid) -> {
            JSONObject made = cloud.find("beaconFactory", "mac", post.getString("mac"));
            if (made == null) {
                throw new CloudStandIn.ApiException("DEVICE_NOT_EXIST", "no beacon " + post.getString("mac"));
            }
            cloud.home(gid);
            JSONObject device = new JSONObject();
            device.put("devId", "beacon" + made.getString("mac"));
            device.put("homeId", gid);
            device.put("name", "Beacon " + made.getString("mac"));
            device.put("productId", made.getString("productId"));
            device.put("protocol", "beacon");
            device.put("uuid", made.getString("mac"));
            device.put("mac", made.getString("mac"));
            // the beacon's own key, which it was made with
            device.put("localKey", made.getString("localKey"));
            device.put("iconUrl", "");
            device.put("isOnline", true);
            device.put("dps", new JSONObject());
            // as made: pv 00 with flag bit 7 clear is a two-way beacon, which takes a beacon key
            JSONObject meta = new JSONObject();
            meta.put("beaconData", made.getString("beaconData"));
            device.put("meta", meta);
            cloud.store.getJSONArray("devices").add(device);
            JSONObject active = (JSONObject) device.clone();
            active.put("beaconKey", ByteUtil.bytesToHexString(randomBytes(16)));
            return active;
        });
        cloud.apis.put("tuya.m.device.get", (post, gid) -> cloud.device(post.getString("devId")));
        cloud.apis.put("tuya.m.device.remove", (post, gid) -> cloud.store.getJSONArray("devices").remove(cloud.device(post.getString("devId"))));
        cloud.apis.put("tuya.m.device.meta.update", (post, gid) -> {
            cloud.device(post.getString("devId")).put("meta", JSONObject.parseObject(post.getString("meta")));
            return true;
        });
        cloud.apis.put("tuya.m.device.firmware.info.update", (post, gid) -> {
            JSONObject device = cloud.device(post.getString("devId"));
            device.put("dv", post.getString("dv"));
            device.put("pv", post.getString("pv"));
            device.put("mv", post.getString("mv"));
            return true;
        });
        cloud.apis.put("tuya.m.device.firmware.version.update", (post, gid) -> {
            cloud.device(post.getString("devId")).put("firmware" + post.getIntValue("type"), post.getString("version"));
            return true;
        });
        cloud.apis.put("tuya.m.device.firmware.channels.update", (post, gid) -> {
            cloud.device(post.getString("devId")).put("otaChannels", post.getString("otaChannels"));
            return true;
        });
        cloud.apis.put("tuya.m.device.upgrade.status.update", (post, gid) -> {
            cloud.device(post.getString("devId")).put("upgradeStatus", post.getIntValue("upgradeStatus"));
            return true;
        });
        cloud.apis.put("tuya.m.device.upgrade.percent.update", (post, gid) -> {
            cloud.device(post.getString("devId")).put("upgradePercent", post.getIntValue("percent"));
            return true;
        });
        cloud.apis.put("tuya.m.device.dp.batch.report", (post, gid) -> {
            JSONObject device = cloud.device(post.getString("devId"));
            for (Object batch : JSONObject.parseArray(post.getString("dps"))) {
                device.getJSONObject("dps").putAll(((JSONObject) batch).getJSONObject("dps"));
            }
            return true;
        });
        cloud.apis.put("tuya.m.device.dp.report", (post, gid) -> {
            cloud.device(post.getString("devId")).getJSONObject("dps").putAll(JSONObject.parseObject(post.getString("dps")));
            return true;
        });
        cloud.apis.put("tuya.p.time.get", (post, gid) -> System.currentTimeMillis());
    }

    private static JSONObject made(CloudStandIn cloud, String uuid) {
        JSONObject made = cloud.find("bleFactory", "uuid", uuid);
        if (made == null) {
            throw new CloudStandIn.ApiException("DEVICE_NOT_EXIST", "no BLE device " + uuid);
        }
        return made;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] randomBytes(int len) {
        byte[] bytes = new byte[len];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
