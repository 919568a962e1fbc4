package com.tuya.smart.commonbiz.api;

import java.util.List;

public interface OnDeviceServiceListener {
    void onDeviceRemoved(String devId);

    void onDevicesAdd(List<String> devIds, boolean isShare);
}
