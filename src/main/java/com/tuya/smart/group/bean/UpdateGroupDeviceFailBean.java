/*
 * A mutable record of one device whose group change failed: its id, name, icon address, home and
 * room names, and a failType saying which operation failed.
 */
package com.tuya.smart.group.bean;

/**
 * A device whose add to (failType 0) or delete from (failType 1) a group failed.
 */
public class UpdateGroupDeviceFailBean {
    /**
     * failType is compared against these two constants. A new bean has failType 0, so it reads as
     * an add failure until setFailType is called.
     */
    public static final int FAIL_ADD = 0;
    public static final int FAIL_DELETE = 1;

    /**
     * All string fields stay null until their setters run.
     */
    private String devId;
    private String devName;
    private String iconUrl;
    private String belongHomeName;
    private String belongRoomName;
    private int failType;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public int getFailType() {
        return failType;
    }

    public void setFailType(int failType) {
        this.failType = failType;
    }
}
