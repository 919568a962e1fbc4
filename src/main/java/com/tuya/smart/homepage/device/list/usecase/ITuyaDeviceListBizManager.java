/*
 * Gives the device list its two use cases: loading the home's devices, and the current home with
 * the user's role.
 */
package com.tuya.smart.homepage.device.list.usecase;

import com.tuya.smart.homepage.device.list.usecase.api.ITuyaDeviceListUseCase;
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase;

/**
 * The use cases of the device list.
 */
public interface ITuyaDeviceListBizManager {
    ITuyaDeviceListUseCase getDeviceListUseCase();

    ITuyaFamilyUseCase getFamilyUseCase();
}
