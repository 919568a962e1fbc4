package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Hears a token activation: errors (1007: the refused devices as a JSON array in errorMsg), each
 * device bound, and the steps on the way ("device_find", "device_bind_success").
 */
public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
