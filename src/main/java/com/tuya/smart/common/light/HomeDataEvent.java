package com.tuya.smart.common.light;

/**
 * Asks the home page to open the panel of a group.
 */
public class HomeDataEvent {
    private final long groupId;

    public HomeDataEvent(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
