package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the cloud's family APIs. Invitations: the store's "invitations" each hold a code
 * and the home it invites to (and may hold an expireTime, checked on joining); joining moves that
 * home into the user's homes, with the user as a member. Rooms: renaming or removing one changes its home and is announced over MQTT to the
 * home's topic (protocol 1001, {homeId, roomId, type}).
 */
public final class FamilyApis {

    private FamilyApis() {
    }

    static final int PROTOCOL_ROOM_CHANGE = 1001;

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.room.name.update", (post, gid) -> {
            long roomId = post.getLongValue("roomId");
            JSONObject home = homeOfRoom(cloud, roomId);
            room(home, roomId).put("name", post.getString("name"));
            announce(cloud, home, roomId, "rename");
            return true;
        });
        cloud.apis.put("tuya.m.room.remove", (post, gid) -> {
            long roomId = post.getLongValue("roomId");
            JSONObject home = homeOfRoom(cloud, roomId);
            home.getJSONArray("rooms").remove(room(home, roomId));
            announce(cloud, home, roomId, "delete");
            return true;
        });
        cloud.apis.put("tuya.m.home.invitation.query", (post, gid) -> {
            JSONObject home = invitation(cloud, post.getString("invitationCode")).getJSONObject("home");
            JSONObject family = new JSONObject();
            family.put("groupId", home.getLongValue("homeId"));
            family.put("groupName", home.getString("name"));
            return family;
        });
        cloud.apis.put("tuya.m.home.invitation.join", (post, gid) -> {
            JSONObject invitation = invitation(cloud, post.getString("invitationCode"));
            if (invitation.containsKey("expireTime") && invitation.getLongValue("expireTime") < System.currentTimeMillis()) {
                throw new CloudStandIn.ApiException("INVITATION_CODE_EXPIRED", "The invitation code has expired");
            }
            JSONObject home = invitation.getJSONObject("home");
            cloud.store.getJSONArray("invitations").remove(invitation);
            cloud.store.getJSONArray("homes").add(home);
            JSONObject user = cloud.store.getJSONObject("user");
            JSONObject member = new JSONObject();
            member.put("memberId", System.currentTimeMillis());
            member.put("homeId", home.getLongValue("homeId"));
            member.put("memberName", user.getString("nickName"));
            member.put("account", user.getString("username"));
            member.put("headUrl", user.getString("headPic"));
            member.put("role", 0);
            cloud.store.getJSONArray("members").add(member);
            return true;
        });
    }

    private static JSONObject homeOfRoom(CloudStandIn cloud, long roomId) {
        for (Object home : cloud.store.getJSONArray("homes")) {
            if (room((JSONObject) home, roomId) != null) {
                return (JSONObject) home;
            }
        }
        throw new CloudStandIn.ApiException("ROOM_NOT_EXIST", "no room " + roomId);
    }

    private static JSONObject room(JSONObject home, long roomId) {
        for (Object room : home.getJSONArray("rooms")) {
            if (((JSONObject) room).getLongValue("roomId") == roomId) {
                return (JSONObject) room;
            }
        }
        return null;
    }

    private static void announce(CloudStandIn cloud, JSONObject home, long roomId, String type) {
        JSONObject data = new JSONObject();
        data.put("homeId", home.getLongValue("homeId"));
        data.put("roomId", roomId);
        data.put("type", type);
        cloud.broker.homeNotice(home.getLongValue("homeId"), PROTOCOL_ROOM_CHANGE, data);
    }

    private static JSONObject invitation(CloudStandIn cloud, String code) {
        JSONObject invitation = cloud.find("invitations", "invitationCode", code);
        if (invitation == null) {
            throw new CloudStandIn.ApiException("INVITATION_CODE_INVALID", "invitation code " + code + " is not valid");
        }
        return invitation;
    }
}
