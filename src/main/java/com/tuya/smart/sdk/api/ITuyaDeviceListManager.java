package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaDeviceListManager {
    DeviceBean getDev(String devId);

    void getAllProductRefListFromLocal();

    void getAllStandardProductConfigsFromLocal();
}
