package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the cloud's family invitation APIs: the store's "invitations" each hold a code and
 * the home it invites to; joining moves that home into the user's homes, with the user as a member.
 */
public final class FamilyApis {

    private FamilyApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.home.invitation.query", (post, gid) -> {
            JSONObject home = invitation(cloud, post.getString("invitationCode")).getJSONObject("home");
            JSONObject family = new JSONObject();
            family.put("groupId", home.getLongValue("homeId"));
            family.put("groupName", home.getString("name"));
            return family;
        });
        cloud.apis.put("tuya.m.home.invitation.join", (post, gid) -> {
            JSONObject invitation = invitation(cloud, post.getString("invitationCode"));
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

    private static JSONObject invitation(CloudStandIn cloud, String code) {
        JSONArray invitations = cloud.store.getJSONArray("invitations");
        for (int i = 0; invitations != null && i < invitations.size(); i++) {
            if (invitations.getJSONObject(i).getString("invitationCode").equals(code)) {
                return invitations.getJSONObject(i);
            }
        }
        throw new CloudStandIn.ApiException("INVITATION_CODE_INVALID", "invitation code " + code + " is not valid");
    }
}
