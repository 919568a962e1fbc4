package com.tuya.smart.sdk.api;

public interface ITuyaDeviceListManager {
    void getAllProductRefListFromLocal();

    void getAllStandardProductConfigsFromLocal();
}
