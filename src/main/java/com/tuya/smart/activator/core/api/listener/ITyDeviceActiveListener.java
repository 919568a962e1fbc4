package com.tuya.smart.activator.core.api.listener;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * What an activation reports: a device found and bound, activated, failed, or refused (limit).
 */
public interface ITyDeviceActiveListener {
    void onDeviceFound(String devId);

    void onDeviceBound(String devId);

    void onActiveSuccess(DeviceBean deviceBean);

    void onActiveError(TyDeviceActiveErrorBean errorBean);

    void onActiveLimit(TyDeviceActiveLimitBean activeLimitBean);
}
