/*
 * Maps each device id and group id to the room bean that lists it. The map is filled from each
 * room as its home is cached and emptied only by clearRelation.
 */
package com.tuya.sdk.home.cache;

import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which room each device and group of the homes read so far is in.
 */
public class LightTuyaHomeRelationCacheManager {
    private static final LightTuyaHomeRelationCacheManager INSTANCE = new LightTuyaHomeRelationCacheManager();

    private final Map<String, RoomBean> deviceRooms = new ConcurrentHashMap<>();
    private final Map<Long, RoomBean> groupRooms = new ConcurrentHashMap<>();

    public static LightTuyaHomeRelationCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later room listing the same id replaces the earlier entry. An id that no room lists any
     * more keeps its last room until clearRelation. The room's id lists must not be null.
     */
    public void putRoom(RoomBean room) {
        for (String devId : room.getDevIds()) {
            deviceRooms.put(devId, room);
        }
        for (Long groupId : room.getGroupIds()) {
            groupRooms.put(groupId, room);
        }
    }

    public RoomBean getDeviceRoomBean(String devId) {
        return deviceRooms.get(devId);
    }

    public RoomBean getGroupRoomBean(long groupId) {
        return groupRooms.get(groupId);
    }

    public void clearRelation() {
        deviceRooms.clear();
        groupRooms.clear();
    }
}
