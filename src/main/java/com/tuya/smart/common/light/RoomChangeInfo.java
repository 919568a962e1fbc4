package com.tuya.smart.common.light;

/**
 * A room change announced over MQTT: the home, the room and what happened to it.
 */
public class RoomChangeInfo {
    private long homeId;
    private long roomId;
    private String type;

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
