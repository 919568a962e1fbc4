package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in for the cloud's pairing APIs and for the Wi-Fi devices waiting for pairing (the seed's
 * "pairing" table: uuid, devId, name, product, ownerUid). The app gets a pairing token for a home;
 * a device that heard the phone's latest token ({@link #deviceJoins}) binds itself into that home,
 * or is refused when another user owns it; the app polls what was bound with the token. Devices
 * that reach the cloud themselves (GPRS) are bound by the app by their uuid. A gateway the app asks
 * to search (MQTT protocol 64, reqType lighting_search_start) reports the waiting devices within its
 * reach ("lightning": true) as search results (protocol 56). The cloud's environment secret goes
 * to a BLE+Wi-Fi device with its Wi-Fi; once on the Wi-Fi ({@link #wifiJoined}) the device is
 * on line with its Wi-Fi enabled and says so (protocol 1).
 */
public final class PairingApis {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final int PROTOCOL_GATEWAY_REQUEST = 64;
    private static final int PROTOCOL_LIGHTING_SEARCH = 56;
    private static final int PROTOCOL_DEVICE_ONLINE = 1;

    private PairingApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.device.token.create", (post, gid) -> {
            cloud.home(gid);
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                token.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
            }
            JSONObject bound = new JSONObject();
            bound.put("homeId", gid);
            bound.put("successDevices", new JSONArray());
            bound.put("errorDevices", new JSONArray());
            tokens(cloud).put(token.toString(), bound);
            cloud.store.put("latestToken", token.toString());
            JSONObject answer = new JSONObject();
            answer.put("region", "EU");
            answer.put("token", token.toString());
            answer.put("secret", "s3cr");
            return answer;
        });
        cloud.apis.put("tuya.m.device.list.token", (post, gid) -> {
            JSONObject bound = tokens(cloud).getJSONObject(post.getString("token"));
            if (bound == null) {
                throw new CloudStandIn.ApiException("EXPIRE", "the pairing token is unknown or expired");
            }
            JSONObject answer = new JSONObject();
            answer.put("successDevices", bound.getJSONArray("successDevices"));
            answer.put("errorDevices", bound.getJSONArray("errorDevices"));
            return answer;
        });
        cloud.apis.put("tuya.m.device.bind", (post, gid) -> {
            JSONObject waiting = waiting(cloud, post.getString("uuid"));
            refuseIfOwned(cloud, waiting);
            return bindInto(cloud, waiting, gid).getString("devId");
        });
        cloud.apis.put("tuya.m.device.env.get", (post, gid) -> {
            JSONObject env = new JSONObject();
            env.put("secket", "env" + RANDOM.nextInt(1000000));
            return env;
        });
        cloud.apis.putIfAbsent("tuya.m.device.get", (post, gid) -> cloud.device(post.getString("devId")));
        cloud.apis.put("tuya.m.device.product.info", (post, gid) -> {
            JSONObject product = cloud.find("products", "id", post.getString("productId"));
            if (product == null) {
                throw new CloudStandIn.ApiException("PRODUCT_NOT_EXIST", "no product " + post.getString("productId"));
            }
            JSONObject info = new JSONObject();
            info.put("name", product.getString("name"));
            info.put("icon", "");
            return info;
        });
        cloud.apis.put("tuya.m.device.sub.category.list", (post, gid) -> {
            JSONArray kinds = new JSONArray();
            for (Object row : cloud.store.getJSONArray("products")) {
                JSONObject product = (JSONObject) row;
                if (post.getString("gwPid").equals(product.getString("gateway"))) {
                    JSONObject kind = new JSONObject();
                    kind.put("name", product.getString("name"));
                    kind.put("icon", "");
                    kinds.add(kind);
                }
            }
            return kinds;
        });
        cloud.broker.onAppMessage((gwId, message) -> {
            JSONObject data = message.getJSONObject("data");
            if (message.getIntValue("protocol") == PROTOCOL_GATEWAY_REQUEST && data != null
                    && "lighting_search_start".equals(data.getString("reqType"))) {
                synchronized (cloud) {
                    for (Object row : cloud.store.getJSONArray("pairing")) {
                        JSONObject waiting = (JSONObject) row;
                        if (waiting.getBooleanValue("lightning") && waiting.getString("ownerUid") == null) {
                            JSONObject found = new JSONObject();
                            found.put("mac", waiting.getString("mac"));
                            found.put("pid", waiting.getString("productId"));
                            found.put("uuid", waiting.getString("uuid"));
                            found.put("serverId", gwId);
                            cloud.broker.send(gwId, PROTOCOL_LIGHTING_SEARCH, found);
                        }
                    }
                }
            }
        });
    }

    /**
     * The waiting device of this uuid heard the phone's latest token and binds itself with it;
     * false while the phone has made no token yet.
     */
    public static boolean deviceJoins(CloudStandIn cloud, String uuid) {
        synchronized (cloud) {
            JSONObject bound = tokens(cloud).getJSONObject(cloud.store.getString("latestToken"));
            if (bound == null) {
                return false;
            }
            JSONObject waiting = waiting(cloud, uuid);
            try {
                refuseIfOwned(cloud, waiting);
            } catch (CloudStandIn.ApiException e) {
                JSONObject error = new JSONObject();
                error.put("errorCode", e.code);
                error.put("errorMsg", e.getMessage());
                error.put("id", waiting.getString("devId"));
                error.put("uuid", uuid);
                error.put("name", waiting.getString("name"));
                error.put("iconUrl", "");
                bound.getJSONArray("errorDevices").add(error);
                return true;
            }
            JSONObject device = bindInto(cloud, waiting, bound.getLongValue("homeId"));
            JSONObject dev = new JSONObject();
            dev.put("id", device.getString("devId"));
            dev.put("uuid", uuid);
            dev.put("name", device.getString("name"));
            dev.put("productId", device.getString("productId"));
            dev.put("iconUrl", "");
            dev.put("isOnline", true);
            bound.getJSONArray("successDevices").add(dev);
            return true;
        }
    }

    /** The BLE+Wi-Fi device reached the cloud over the Wi-Fi it was given. */
    public static void wifiJoined(CloudStandIn cloud, String devId) {
        synchronized (cloud) {
            JSONObject device = cloud.device(devId);
            device.put("wifiEnableState", 2);
            device.put("isOnline", true);
            JSONObject data = new JSONObject();
            data.put("devId", devId);
            data.put("online", true);
            cloud.broker.send(devId, PROTOCOL_DEVICE_ONLINE, data);
        }
    }

    private static JSONObject tokens(CloudStandIn cloud) {
        JSONObject tokens = cloud.store.getJSONObject("tokens");
        if (tokens == null) {
            tokens = new JSONObject();
            cloud.store.put("tokens", tokens);
        }
        return tokens;
    }

    private static JSONObject waiting(CloudStandIn cloud, String uuid) {
        JSONObject waiting = cloud.find("pairing", "uuid", uuid);
        if (waiting == null) {
            throw new CloudStandIn.ApiException("DEVICE_NOT_EXIST", "no device " + uuid + " waits for pairing");
        }
        return waiting;
    }

    private static void refuseIfOwned(CloudStandIn cloud, JSONObject waiting) {
        String owner = waiting.getString("ownerUid");
        if (owner != null && !owner.equals(cloud.store.getJSONObject("user").getString("uid"))) {
            throw new CloudStandIn.ApiException("DEVICE_ALREADY_BIND", waiting.getString("name") + " is bound to another user");
        }
    }

    private static JSONObject bindInto(CloudStandIn cloud, JSONObject waiting, long homeId) {
        cloud.home(homeId);
        JSONObject device = cloud.find("devices", "devId", waiting.getString("devId"));
        if (device == null) {
            device = new JSONObject();
            cloud.store.getJSONArray("devices").add(device);
        }
        device.put("devId", waiting.getString("devId"));
        device.put("homeId", homeId);
        device.put("name", waiting.getString("name"));
        device.put("productId", waiting.getString("productId"));
        device.put("category", waiting.getString("category"));
        device.put("protocol", waiting.getString("protocol"));
        device.put("uuid", waiting.getString("uuid"));
        device.put("iconUrl", "");
        device.put("isOnline", true);
        device.put("dps", new JSONObject());
        waiting.put("ownerUid", cloud.store.getJSONObject("user").getString("uid"));
        return device;
    }
}
