package com.tuya.smart.homepage.view.bean;

import java.util.List;

/**
 * One device or group of the home list, with the rooms it belongs to.
 */
public class HomeItemUIBean implements IHomeUIItem {
    private final String id;
    private final String title;
    private final boolean group;
    private final boolean online;
    private final boolean shared;
    private final String category;
    private final int productType;
    private final List<Long> roomBelongList;
    private String iconUrl;
    private String roomBelong;
    /** The selection of a management list: null none, else a Boolean. */
    private Object tag;
    private BleOnlineStatus bleOnlineStatus = BleOnlineStatus.INVISIBLE;
    private boolean updating;
    /** The dp that switches the device, and its state: 1 on, 0 off, -1 no switch. */
    private String switchDpId;
    private int switchStatus = -1;

    public HomeItemUIBean(String id, String title, boolean group, boolean online, boolean shared,
                          String category, int productType, List<Long> roomBelongList) {
        this.id = id;
        this.title = title;
        this.group = group;
        this.online = online;
        this.shared = shared;
        this.category = category;
        this.productType = productType;
        this.roomBelongList = roomBelongList;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isShared() {
        return shared;
    }

    public String getCategory() {
        return category;
    }

    public int getProductType() {
        return productType;
    }

    public List<Long> getRoomBelongList() {
        return roomBelongList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRoomBelong() {
        return roomBelong;
    }

    public void setRoomBelong(String roomBelong) {
        this.roomBelong = roomBelong;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BleOnlineStatus getBleOnlineStatus() {
        return bleOnlineStatus;
    }

    public boolean isUpdating() {
        return updating;
    }

    public String getSwitchDpId() {
        return switchDpId;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitch(String switchDpId, boolean on) {
        this.switchDpId = switchDpId;
        switchStatus = on ? 1 : 0;
    }
}
