package com.tuya.smart.sharedevice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the share picker: its name and icon, the rooms it is in, and whether it is picked.
 */
public class ShareDeviceUIBean {
    private final String devId;
    private final String name;
    private final String iconUrl;
    private final List<Long> roomBelongList = new ArrayList<>();
    private boolean checked;

    public ShareDeviceUIBean(String devId, String name, String iconUrl) {
        this.devId = devId;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<Long> getRoomBelongList() {
        return roomBelongList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
