package com.tuya.sdk.home.bean;

/**
 * The home an invitation code invites to: its id (group id) and name.
 */
public class InviteFamilyInfoBean {
    public long groupId;
    public String groupName;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
