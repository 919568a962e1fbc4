/*
 * A plain mutable holder for one row of a group device list: the device, a checked flag, an online
 * flag, and optional product id, home name and room name, all filled in through setters.
 */
package com.tuya.smart.group.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * One row of a group's device list: the device, whether it is in the group, and where it is.
 */
public class GroupDeviceDetailBean {
    private DeviceBean deviceBean;
    /**
     * MeshGroupListAdapter sets checked to true for devices from its added list and to false for
     * devices from its found list.
     */
    private boolean checked;
    /**
     * A copy of the device's online state taken when the row was built, not a live value.
     */
    private boolean online;
    private String productId;
    /**
     * The home and room names stay null until their setters run.
     */
    private String belongHomeName;
    private String belongRoomName;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBelongHomeName() {
        return belongHomeName;
    }

    public void setBelongHomeName(String belongHomeName) {
        this.belongHomeName = belongHomeName;
    }

    public String getBelongRoomName() {
        return belongRoomName;
    }

    public void setBelongRoomName(String belongRoomName) {
        this.belongRoomName = belongRoomName;
    }
}
