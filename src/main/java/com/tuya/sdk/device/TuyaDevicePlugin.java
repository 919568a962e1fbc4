package com.tuya.sdk.device;

import com.tuya.sdk.device.presenter.TuyaDevice;
import com.tuya.sdk.device.presenter.TuyaSmartDevice;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;

public class TuyaDevicePlugin implements ITuyaDevicePlugin {

    @Override
    public ITuyaDeviceListManager getTuyaSmartDeviceInstance() {
        return TuyaSmartDevice.getInstance();
    }

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }
}
