package com.tuya.smart.commonbiz.api;

import com.tuya.smart.common.light.MallLifecycle;

import java.util.List;

/**
 * Tells its listeners when devices are added to or removed from the current home.
 */
public abstract class AbsDeviceService extends MallLifecycle {
    public abstract void registerDeviceServiceListener(OnDeviceServiceListener listener);

    public abstract void unregisterDeviceServiceListener(OnDeviceServiceListener listener);

    public abstract void onDevicesAdd(List<String> devIds, boolean addedAgain);
}
