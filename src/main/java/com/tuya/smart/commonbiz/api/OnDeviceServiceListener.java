/*
 * Callbacks for changes to devices, groups and shares. Only device removal and device addition
 * must be implemented. The rest are empty defaults, so a listener overrides just the events it
 * needs.
 */
package com.tuya.smart.commonbiz.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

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

    default void onShareDeviceChanged(List<DeviceBean> devices) {
    }

    default void onShareGroupChanged(List<GroupBean> groups) {
    }

    default void onShareFamilyRemoved() {
    }
}
