/*
 * Looks up a cached DeviceBean by id and turns a token-bound GwDevResp into a DeviceBean.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The SDK's cached devices.
 */
public interface ITuyaDevListCacheManager {
    DeviceBean getDev(String devId);

    DeviceBean gwToDeviceBean(GwDevResp gwDevResp);
}
