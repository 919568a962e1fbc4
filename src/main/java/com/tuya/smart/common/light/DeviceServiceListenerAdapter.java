package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;

import java.util.List;

/**
 * A device service listener that ignores every event; subclasses take the ones they need.
 */
public class DeviceServiceListenerAdapter implements OnDeviceServiceListener {
    @Override
    public void onDeviceRemoved(String devId) {
    }

    @Override
    public void onDevicesAdd(List<String> devIds, boolean isShare) {
    }
}
