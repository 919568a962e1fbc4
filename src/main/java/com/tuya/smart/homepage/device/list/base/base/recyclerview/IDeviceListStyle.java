package com.tuya.smart.homepage.device.list.base.base.recyclerview;

import com.tuya.smart.common.light.RoomItemProvider;

/**
 * The list style for a home of the given number of devices.
 */
public interface IDeviceListStyle {
    RoomItemProvider get(int count);
}
