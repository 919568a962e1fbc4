package com.tuya.smart.homepage.device.list.api;

/**
 * The room of the page the list shows.
 */
public interface IRoomIdHolder {
    void setRoomId(Long id);

    Long getRoomId();
}
