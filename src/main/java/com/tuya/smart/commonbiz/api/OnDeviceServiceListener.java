package com.tuya.smart.commonbiz.api;

import java.util.List;

public interface OnDeviceServiceListener {
    void onDeviceRemoved(String devId);

    void onDevicesAdd(List<String> devIds, boolean isShare);

    default void onDeviceNameChanged(String devId, String name) {
    }

    default void onGroupAdd(long groupId) {
    }

    default void onGroupDissolved(long groupId) {
    }

    default void onGroupNameChanged(long groupId, String name) {
    }

    default void onShareDeviceChanged(List<com.tuya.smart.sdk.bean.DeviceBean> devices) {
    }

    default void onShareGroupChanged(List<com.tuya.smart.sdk.bean.GroupBean> groups) {
    }

    default void onShareFamilyRemoved() {
    }
}
