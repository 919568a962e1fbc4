package com.tuya.smart.android.mqtt;

import com.tuya.smart.common.light.RoomChangeInfo;

/**
 * Hears the room changes of a home that the cloud announces over MQTT, on the main looper.
 */
public interface ILightTuyaMqttRoomChangeListener {
    void onRoomCreateListener(RoomChangeInfo roomInfo);

    void onRoomDeleteListener(RoomChangeInfo roomInfo);

    void onRoomNameUpdateListener(RoomChangeInfo roomInfo);

    void onRoomSortListener(RoomChangeInfo roomInfo);
}
