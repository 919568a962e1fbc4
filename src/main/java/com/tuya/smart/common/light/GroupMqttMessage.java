package com.tuya.smart.common.light;

/**
 * The cloud's MQTT notice of a change to a group: action type 0 removed, 2 its info updated.
 */
public class GroupMqttMessage {
    private long groupId;
    private int actionType;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
