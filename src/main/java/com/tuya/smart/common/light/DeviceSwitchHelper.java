package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

/**
 * Whether a card shows a switch: a device with a switch data point.
 */
public final class DeviceSwitchHelper {
    private DeviceSwitchHelper() {
    }

    public static boolean isSwitchable(HomeItemUIBean item) {
        return !item.isGroup() && item.getSwitchDpId() != null;
    }
}
