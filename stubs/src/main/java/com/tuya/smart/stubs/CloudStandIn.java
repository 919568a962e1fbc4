package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud API server: a small HTTP server on 127.0.0.1 that answers the API names
 * the app calls, from an in-memory store seeded from cloud-seed.json (a logged-in user, homes with
 * rooms, devices with their dps and online state, a group, members, a share). Requests are
 * POST ?a=&lt;api&gt;&amp;v=&lt;version&gt;[&amp;gid=&lt;home&gt;][&amp;sid=&lt;session&gt;] with the
 * post data as a JSON body; answers are {"success", "result", "t"} or {"success": false,
 * "errorCode", "errorMsg"}. Device changes go out over the MQTT broker stand-in as the device's
 * report. {@link #start()} points the app at both with the system properties tuya.cloud.url and
 * tuya.mqtt.url.
 */
public final class CloudStandIn {
    /** One API: its answer to the post data and home id; runs holding the stand-in's lock. */
    interface Api {
        Object answer(JSONObject post, long gid);
    }

    /** A refusal of the cloud, with its error code. */
    static final class ApiException extends RuntimeException {
        final String code;

        ApiException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static CloudStandIn running;

    private final HttpServer server;
    final MqttBrokerStandIn broker;
    /** The API names answered; each area's file of this folder puts its own in (register(CloudStandIn)). */
    final Map<String, Api> apis = new HashMap<>();
    /** The API names answered without the user's session. */
    final Set<String> open = new HashSet<>(Arrays.asList("tuya.m.location.extend.list"));
    /** The cloud's data: the tables of cloud-seed.json. */
    JSONObject store;

    /**
     * Starts the stand-ins once (per Robolectric sandbox), or puts the running one's store back to
     * the seed; points the app at them.
     */
    public static synchronized CloudStandIn start() throws IOException {
        if (running == null) {
            running = new CloudStandIn();
        }
        running.load();
        System.setProperty("tuya.cloud.url", "http://127.0.0.1:" + running.server.getAddress().getPort() + "/api.json");
        System.setProperty("tuya.mqtt.url", running.broker.getUrl());
        return running;
    }

    private CloudStandIn() throws IOException {
        broker = new MqttBrokerStandIn();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        apis.put("tuya.m.location.list", (post, gid) -> homes());
        apis.put("tuya.m.location.get", (post, gid) -> homeDetail(home(gid)));
        apis.put("tuya.m.location.secondary.get", (post, gid) -> secondaryDetail(home(gid)));
        apis.put("tuya.m.location.member.list", (post, gid) -> select("members", home(gid).getLongValue("homeId")));
        apis.put("tuya.m.location.extend.list", (post, gid) -> store.getJSONObject("homeExtras"));
        apis.put("tuya.m.location.limit", (post, gid) -> store.getJSONObject("homeLimit"));
        apis.put("tuya.m.app.home.config", (post, gid) -> store.getJSONObject("homeConfig"));
        apis.put("tuya.m.device.dp.publish", (post, gid) -> publishDps(device(post.getString("devId")), post.get("dps")));
        apis.put("tuya.m.device.name.update", (post, gid) -> {
            device(post.getString("devId")).put("name", post.getString("name"));
            return true;
        });
        apis.put("tuya.m.group.dp.publish", (post, gid) -> {
            for (Object devId : group(post.getLongValue("groupId")).getJSONArray("devIds")) {
                JSONObject device = device((String) devId);
                if (device.getBooleanValue("isOnline")) {
                    publishDps(device, post.get("dps"));
                }
            }
            return true;
        });
        // the APIs of each area, from its own file of this folder: one line each, e.g. UserApis.register(this);
        GroupApis.register(this);
        UserApis.register(this);
        BleApis.register(this);
        SecurityApis.register(this);
        PairingApis.register(this);
        FamilyApis.register(this);
        HandlerApis.register(this);
    }

    private synchronized void load() throws IOException {
        try (InputStream in = CloudStandIn.class.getResourceAsStream("/cloud-seed.json")) {
            store = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        broker.clearRetained();
    }

    /** The seed's logged-in user, as the app keeps it after login (uid, sid, names …). */
    public synchronized JSONObject user() {
        return (JSONObject) store.getJSONObject("user").clone();
    }

    /** The device goes on or off line: the store keeps it and the device reports it over MQTT. */
    public synchronized void setOnline(String devId, boolean online) {
        JSONObject device = device(devId);
        device.put("isOnline", online);
        JSONObject data = new JSONObject();
        data.put("devId", devId);
        data.put("online", online);
        broker.report(devId, data);
    }

    /** How many devices a home may hold (tuya.m.location.limit). */
    public synchronized void setHomeLimit(long allowMaxNum) {
        store.getJSONObject("homeLimit").put("allowMaxNum", allowMaxNum);
    }

    public void stop() {
        server.stop(0);
        broker.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        answer.put("t", System.currentTimeMillis());
        try {
            String name = query.get("a");
            Api api = apis.get(name);
            if (api == null) {
                throw new ApiException("API_NOT_FOUND", "unknown api " + name);
            }
            synchronized (this) {
                if (!open.contains(name) && !store.getJSONObject("user").getString("sid").equals(query.get("sid"))) {
                    throw new ApiException("USER_SESSION_INVALID", "session invalid");
                }
                JSONObject post = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                String gid = query.get("gid");
                answer.put("result", api.answer(post, gid == null ? 0 : Long.parseLong(gid)));
            }
            answer.put("success", true);
        } catch (ApiException e) {
            answer.put("success", false);
            answer.put("errorCode", e.code);
            answer.put("errorMsg", e.getMessage());
        }
        byte[] bytes = JSON.toJSONBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONArray homes() {
        JSONArray homes = new JSONArray();
        for (Object home : store.getJSONArray("homes")) {
            JSONObject copy = (JSONObject) ((JSONObject) home).clone();
            copy.remove("rooms");
            homes.add(copy);
        }
        return homes;
    }

    JSONObject homeDetail(JSONObject home) {
        long homeId = home.getLongValue("homeId");
        JSONObject detail = (JSONObject) home.clone();
        detail.put("deviceList", select("devices", homeId));
        detail.put("groupList", select("groups", homeId));
        JSONArray shared = new JSONArray();
        for (Object share : select("shares", homeId)) {
            shared.add(find("devices", "devId", ((JSONObject) share).getString("devId")));
        }
        detail.put("sharedDeviceList", shared);
        detail.put("sharedGroupList", new JSONArray());
        return detail;
    }

    /** The products of the home's devices and groups, and the devices' extra properties. */
    private JSONObject secondaryDetail(JSONObject home) {
        JSONObject detail = homeDetail(home);
        Set<String> productIds = new HashSet<>();
        Set<String> devIds = new HashSet<>();
        for (String list : new String[]{"deviceList", "groupList", "sharedDeviceList"}) {
            for (Object item : detail.getJSONArray(list)) {
                productIds.add(((JSONObject) item).getString("productId"));
                devIds.add(((JSONObject) item).getString("devId"));
            }
        }
        JSONObject secondary = new JSONObject();
        secondary.put("productList", matching("products", "id", productIds));
        secondary.put("deviceBizPropList", matching("deviceBizProps", "devId", devIds));
        return secondary;
    }

    private JSONArray matching(String table, String key, Set<String> values) {
        JSONArray rows = new JSONArray();
        for (Object item : store.getJSONArray(table)) {
            if (values.contains(((JSONObject) item).getString(key))) {
                rows.add(item);
            }
        }
        return rows;
    }

    /**
     * Sets the dps a device accepts and sends its report; an offline device accepts none, nor does
     * a BLE device without Wi-Fi or a gateway, which does not reach the cloud itself.
     */
    boolean publishDps(JSONObject device, Object dps) {
        JSONObject product = find("products", "id", device.getString("productId"));
        boolean bleOnly = "ble".equals(device.getString("protocol")) && !device.containsKey("parentId")
                && (product == null || !product.getBooleanValue("wifi"));
        if (!device.getBooleanValue("isOnline") || bleOnly) {
            throw new ApiException("DEVICE_OFFLINE", "device " + device.getString("devId") + " is offline");
        }
        JSONObject changed = dps instanceof String ? JSON.parseObject((String) dps) : (JSONObject) JSON.toJSON(dps);
        device.getJSONObject("dps").putAll(changed);
        JSONObject data = new JSONObject();
        data.put("devId", device.getString("devId"));
        data.put("dps", changed);
        broker.report(device.getString("devId"), data);
        return true;
    }

    /** The device reports data ({"devId", ...}) over MQTT. */
    void report(String devId, JSONObject data) {
        broker.report(devId, data);
    }

    JSONObject home(long homeId) {
        JSONObject home = find("homes", "homeId", homeId);
        if (home == null) {
            throw new ApiException("HOME_NOT_EXIST", "no home " + homeId);
        }
        return home;
    }

    public JSONObject device(String devId) {
        JSONObject device = find("devices", "devId", devId);
        if (device == null) {
            throw new ApiException("DEVICE_NOT_EXIST", "no device " + devId);
        }
        return device;
    }

    JSONObject group(long groupId) {
        JSONObject group = find("groups", "id", groupId);
        if (group == null) {
            throw new ApiException("GROUP_NOT_EXIST", "no group " + groupId);
        }
        return group;
    }

    /** The row of table whose key has value, or null. */
    JSONObject find(String table, String key, Object value) {
        for (Object item : store.getJSONArray(table)) {
            if (String.valueOf(value).equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The rows of table that belong to home homeId. */
    JSONArray select(String table, long homeId) {
        JSONArray rows = new JSONArray();
        for (Object item : store.getJSONArray(table)) {
            if (((JSONObject) item).getLongValue("homeId") == homeId) {
                rows.add(item);
            }
        }
        return rows;
    }
}
