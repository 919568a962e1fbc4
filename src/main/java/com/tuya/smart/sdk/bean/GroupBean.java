package com.tuya.smart.sdk.bean;

import java.util.List;
import java.util.Map;

/**
 * A group of devices of one product, controlled together through the group's dps.
 */
public class GroupBean {
    public long id;
    public String name;
    public String productId;
    public String category;
    public String iconUrl;
    public String localId;
    public String meshId;
    public List<String> devIds;
    public Map<String, Object> dps;
    public List<DeviceBean> deviceBeans;
    public String groupKey;
    /**
     * 0: a Wi-Fi group, 3: a mesh group; standard groups have their own editors.
     */
    public int groupType;
    public boolean standard;
    /**
     * Shared with this user by another.
     */
    public boolean share;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    /**
     * The member devices, filled from the home's device list when the home detail is read.
     */
    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }

    public void setDeviceBeans(List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }

    /**
     * A group shows online while one of its devices is online.
     */
    public boolean getIsOnline() {
        if (deviceBeans != null) {
            for (DeviceBean bean : deviceBeans) {
                if (bean.getIsOnline()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key that beacon commands to the group are ciphered with.
     */
    public String getGroupKey() {
        return groupKey;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isStandard() {
        return standard;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
