package com.tuya.smart.homepage.view.bean;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * One device or group of the home list, with the rooms it belongs to.
 */
public class HomeItemUIBean implements IHomeUIItem, IDevUIBean, Diff {
    /** The parts of a card that a change can redraw alone. */
    private static final Set<String> ATTRS = new HashSet<>(Arrays.asList("name", "roomBelong", "iconUrl",
            "bleOnlineStatus", "onlineStatus", "switchStatus", "upgradeStatus", "isQuickOpsExpand"));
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
    /** The place in the all-devices page (higher first) and in a room's page (lower first). */
    private long clientSortId;
    private long roomSortId;
    private boolean showAllSubItems;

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

    public long getClientSortId() {
        return clientSortId;
    }

    public long getRoomSortId() {
        return roomSortId;
    }

    public void setSortIds(long clientSortId, long roomSortId) {
        this.clientSortId = clientSortId;
        this.roomSortId = roomSortId;
    }

    public Set<String> getAttrsSet() {
        return ATTRS;
    }

    /**
     * The quick functions of the card; the home's data names none.
     */
    public List<ClientDpUiBean> getDeviceUiBeanList() {
        return Collections.emptyList();
    }

    public boolean hasSubItems() {
        return !getDeviceUiBeanList().isEmpty();
    }

    public boolean isShowAllSubItems() {
        return showAllSubItems;
    }

    public void setShowAllSubItems(boolean showAllSubItems) {
        this.showAllSubItems = showAllSubItems;
    }

    /**
     * The main reading of a sensor card, and its other readings; the home's data names none.
     */
    public ClientDpUiBean getMonitorUIBean() {
        return null;
    }

    public List<ClientDpUiBean> getSensorUIBeanList() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSameObject(Object other) {
        return other instanceof HomeItemUIBean && group == ((HomeItemUIBean) other).group
                && Objects.equals(id, ((HomeItemUIBean) other).id);
    }

    @Override
    public boolean hasSameContent(Object other) {
        return ((Bundle) diff(other)).isEmpty();
    }

    /**
     * The parts of the card that differ in the other item, each with its new value.
     */
    @Override
    public Object diff(Object other) {
        HomeItemUIBean o = (HomeItemUIBean) other;
        Bundle changes = new Bundle();
        putIfChanged(changes, "name", title, o.title);
        putIfChanged(changes, "roomBelong", roomBelong, o.roomBelong);
        putIfChanged(changes, "iconUrl", iconUrl, o.iconUrl);
        putIfChanged(changes, "bleOnlineStatus", bleOnlineStatus, o.bleOnlineStatus);
        putIfChanged(changes, "onlineStatus", online, o.online);
        putIfChanged(changes, "switchStatus", switchStatus, o.switchStatus);
        putIfChanged(changes, "upgradeStatus", updating, o.updating);
        putIfChanged(changes, "isQuickOpsExpand", showAllSubItems, o.showAllSubItems);
        return changes;
    }

    private static void putIfChanged(Bundle changes, String attr, Object old, Object now) {
        if (!Objects.equals(old, now)) {
            changes.putString(attr, String.valueOf(now));
        }
    }
}
