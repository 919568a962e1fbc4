/*
 * Extends ITuyaHome with lighting calls: creating a common group from a builder, with the new
 * group's id passed to the callback, and listing the devices that can be added to a given group.
 */
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.GroupCreateBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.List;

/**
 * A home as the lighting app uses it.
 */
public interface ILightTuyaHome extends ITuyaHome {
    void createCommonGroup(GroupCreateBuilder builder,
                           ITuyaResultCallback<Long> callback);

    void queryLightingDeviceListToAddGroup(long groupId,
                                           ITuyaResultCallback<List<GroupDeviceBean>> callback);
}
