package com.tuya.smart.homepage.view.bean;

import java.util.List;

/**
 * One device or group of the home list, with the rooms it belongs to.
 */
public class HomeItemUIBean {
    private final String id;
    private final String title;
    private final boolean group;
    private final boolean online;
    private final boolean shared;
    private final String category;
    private final int productType;
    private final List<Long> roomBelongList;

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
}
