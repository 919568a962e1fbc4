/*
 * Plain holder for one room: public fields with getters and setters and no checks. Ids and filled
 * beans are two separate pairs of lists, and nothing here keeps devIds in step with deviceList or
 * groupIds with groupList.
 */
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A room of a home. The cloud names its devices and groups by id; the home detail fills the beans.
 */
public class RoomBean {
    public long roomId;
    public String name;
    /**
     * Defaults to 0; this bean does not sort anything by it.
     */
    public int displayOrder;
    public List<String> devIds = new ArrayList<>();
    /**
     * Boxed Long ids, so a null element can be stored.
     */
    public List<Long> groupIds = new ArrayList<>();
    /**
     * Starts empty, so it reads as an empty list, not null, until a setter replaces it.
     */
    public List<DeviceBean> deviceList = new ArrayList<>();
    public List<GroupBean> groupList = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }
}
