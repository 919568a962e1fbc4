package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the cloud's group APIs: making, renaming and dismissing groups, their member devices,
 * the people a group is shared with (and who shared one with the user), the free group addresses of a mesh, and the app's web page addresses. Tables of cloud-seed.json: groups, groupShares,
 * members (the accounts a group can be shared with), domains.
 */
final class GroupApis {
    /** A mesh's group addresses are this plus an offset of 1 to 0xFF. */
    private static final int MESH_GROUP_BASE = 0x4000;

    private GroupApis() {
    }

    static void register(CloudStandIn s) {
        s.apis.put("tuya.m.group.add", (post, gid) -> {
            JSONObject group = new JSONObject();
            group.put("id", nextId(s.store.getJSONArray("groups"), "id", 500));
            group.put("homeId", gid != 0 ? s.home(gid).getLongValue("homeId") : meshHome(s, post.getString("meshId")));
            for (String field : new String[]{"name", "productId", "category", "meshId", "localId"}) {
                group.put(field, post.getString(field));
            }
            group.put("devIds", new JSONArray());
            group.put("dps", new JSONObject());
            s.store.getJSONArray("groups").add(group);
            return group.clone();
        });
        s.apis.put("tuya.m.group.device.add", (post, gid) -> {
            JSONArray devIds = s.group(post.getLongValue("groupId")).getJSONArray("devIds");
            JSONObject device = s.device(post.getString("devId"));
            if (!device.getBooleanValue("isOnline")) {
                throw new CloudStandIn.ApiException("DEVICE_OFFLINE", "device " + device.getString("devId") + " is offline");
            }
            if (!devIds.contains(device.getString("devId"))) {
                devIds.add(device.getString("devId"));
            }
            placeInRoom(s, post.getLongValue("groupId"), device.getString("devId"));
            return true;
        });
        s.apis.put("tuya.m.group.device.remove", (post, gid) ->
                s.group(post.getLongValue("groupId")).getJSONArray("devIds").remove(s.device(post.getString("devId")).getString("devId")));
        s.apis.put("tuya.m.group.share.list", (post, gid) -> shares(s, s.group(post.getLongValue("groupId")).getLongValue("id")));
        s.apis.put("tuya.m.group.share.add", (post, gid) -> {
            JSONObject group = s.group(post.getLongValue("groupId"));
            JSONObject member = s.find("members", "account", post.getString("account"));
            if (member == null) {
                throw new CloudStandIn.ApiException("USER_NOT_EXIST", "no user " + post.getString("account"));
            }
            JSONObject share = new JSONObject();
            share.put("groupId", group.getLongValue("id"));
            share.put("id", nextId(s.store.getJSONArray("groupShares"), "id", 70));
            share.put("name", member.getString("memberName"));
            share.put("username", member.getString("account"));
            share.put("headPic", member.getString("headUrl"));
            share.put("gid", group.getLongValue("homeId"));
            s.store.getJSONArray("groupShares").add(share);
            return true;
        });
        s.apis.put("tuya.m.group.share.remove", (post, gid) -> {
            for (Object share : shares(s, s.group(post.getLongValue("groupId")).getLongValue("id"))) {
                if (((JSONObject) share).getLongValue("id") == post.getLongValue("id")) {
                    return s.store.getJSONArray("groupShares").remove(share);
                }
            }
            throw new CloudStandIn.ApiException("SHARE_NOT_EXIST", "no share " + post.getLongValue("id"));
        });
        s.apis.put("tuya.m.group.rename", (post, gid) -> {
            s.group(post.getLongValue("groupId")).put("name", post.getString("name"));
            return true;
        });
        s.apis.put("tuya.m.group.dismiss", (post, gid) -> removeGroup(s, s.group(post.getLongValue("groupId"))));
        s.apis.put("tuya.m.group.share.quit", (post, gid) -> {
            JSONObject group = s.group(post.getLongValue("groupId"));
            if (!group.getBooleanValue("share")) {
                throw new CloudStandIn.ApiException("GROUP_NOT_SHARED", "group " + group.getLongValue("id") + " is the user's own");
            }
            return removeGroup(s, group);
        });
        s.apis.put("tuya.m.group.share.from", (post, gid) -> {
            JSONObject from = s.group(post.getLongValue("groupId")).getJSONObject("sharedBy");
            if (from == null) {
                throw new CloudStandIn.ApiException("GROUP_NOT_SHARED", "group " + post.getLongValue("groupId") + " is the user's own");
            }
            return from;
        });
        s.apis.put("tuya.m.device.mesh.group.localid.get", (post, gid) -> {
            String meshId = post.getString("meshId");
            meshHome(s, meshId);
            Set<Integer> used = new HashSet<>();
            for (Object item : s.store.getJSONArray("groups")) {
                JSONObject group = (JSONObject) item;
                if (meshId.equals(group.getString("meshId")) && !group.getString("localId").isEmpty()) {
                    used.add(Integer.parseInt(group.getString("localId"), 16) - MESH_GROUP_BASE);
                }
            }
            for (int offset = 1; offset <= 0xFF; offset++) {
                if (!used.contains(offset)) {
                    return Integer.toHexString(offset);
                }
            }
            throw new CloudStandIn.ApiException("NO_AVAILABLE_LOCAL_ID", "mesh " + meshId + " is full");
        });
        s.open.add("tuya.m.app.domain.query");
        s.apis.put("tuya.m.app.domain.query", (post, gid) -> {
            String url = s.store.getJSONObject("domains").getString(post.getString("bizCode") + "/" + post.getString("key"));
            if (url == null) {
                throw new CloudStandIn.ApiException("DOMAIN_NOT_EXIST", "no page " + post.getString("bizCode"));
            }
            return url;
        });
    }

    /** A group in no room yet goes into the room of the device that joins it. */
    private static void placeInRoom(CloudStandIn s, long groupId, String devId) {
        JSONObject home = s.home(s.group(groupId).getLongValue("homeId"));
        for (Object item : home.getJSONArray("rooms")) {
            if (((JSONObject) item).getJSONArray("groupIds").contains(groupId)) {
                return;
            }
        }
        for (Object item : home.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) item;
            if (room.getJSONArray("devIds").contains(devId)) {
                room.getJSONArray("groupIds").add(groupId);
                return;
            }
        }
    }

    /** The group leaves the store, its room and its shares. */
    private static boolean removeGroup(CloudStandIn s, JSONObject group) {
        long groupId = group.getLongValue("id");
        for (Object room : s.home(group.getLongValue("homeId")).getJSONArray("rooms")) {
            ((JSONObject) room).getJSONArray("groupIds").remove(groupId);
        }
        s.store.getJSONArray("groupShares").removeAll(shares(s, groupId));
        return s.store.getJSONArray("groups").remove(group);
    }

    private static JSONArray shares(CloudStandIn s, long groupId) {
        JSONArray rows = new JSONArray();
        for (Object share : s.store.getJSONArray("groupShares")) {
            if (((JSONObject) share).getLongValue("groupId") == groupId) {
                rows.add(share);
            }
        }
        return rows;
    }

    /** The home of a mesh: that of the mesh device, or of a device under it. */
    private static long meshHome(CloudStandIn s, String meshId) {
        for (Object item : s.store.getJSONArray("devices")) {
            JSONObject device = (JSONObject) item;
            if (meshId != null && (meshId.equals(device.getString("devId")) || meshId.equals(device.getString("parentId")))) {
                return device.getLongValue("homeId");
            }
        }
        throw new CloudStandIn.ApiException("MESH_NOT_EXIST", "no mesh " + meshId);
    }

    private static long nextId(JSONArray rows, String key, long floor) {
        long max = floor;
        for (Object row : rows) {
            max = Math.max(max, ((JSONObject) row).getLongValue(key));
        }
        return max + 1;
    }
}
