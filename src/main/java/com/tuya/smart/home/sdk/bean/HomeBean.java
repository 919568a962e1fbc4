/*
 * Plain holder for one home. All fields are public and also have getters and setters, and none
 * checks its value. The five lists start empty, so a fresh bean yields empty lists rather than
 * null. The getters hand back the stored list itself, so a caller who adds to it changes the bean.
 */
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A home (family): its place, the user's role in it and, once its detail is read, its rooms,
 * devices and groups. {@code homeStatus} 2 means the user has joined it; {@code role} 2 is the
 * owner (super admin), 1 an admin, 0 a member.
 */
public class HomeBean {
    public long homeId;
    public String name;
    public String geoName;
    /**
     * Defaults to 0.0 like lat, so an unset location reads as 0,0 instead of missing.
     */
    public double lon;
    public double lat;
    /**
     * Set apart from role; nothing here keeps the flag and the role in agreement.
     */
    public boolean admin;
    /**
     * Defaults to 0, which by the codes above reads as a plain member.
     */
    public int role;
    public int homeStatus;
    public List<RoomBean> rooms = new ArrayList<>();
    public List<DeviceBean> deviceList = new ArrayList<>();
    public List<GroupBean> groupList = new ArrayList<>();
    /**
     * Separate from deviceList, so code needing both kinds must read both lists; nothing merges
     * them.
     */
    public List<DeviceBean> sharedDeviceList = new ArrayList<>();
    public List<GroupBean> sharedGroupList = new ArrayList<>();

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public void setHomeStatus(int homeStatus) {
        this.homeStatus = homeStatus;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    /**
     * Stores the reference given, without a copy; passing null replaces the empty default, and
     * later reads return null.
     */
    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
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

    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }

    public void setSharedDeviceList(List<DeviceBean> sharedDeviceList) {
        this.sharedDeviceList = sharedDeviceList;
    }

    public List<GroupBean> getSharedGroupList() {
        return sharedGroupList;
    }

    public void setSharedGroupList(List<GroupBean> sharedGroupList) {
        this.sharedGroupList = sharedGroupList;
    }
}
