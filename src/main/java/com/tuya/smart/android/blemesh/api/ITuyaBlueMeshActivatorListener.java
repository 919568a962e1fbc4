package com.tuya.smart.android.blemesh.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Hears a mesh activation: each device bound or failed (by mac), then the end of the batch.
 */
public interface ITuyaBlueMeshActivatorListener {
    void onSuccess(String mac, DeviceBean deviceBean);

    void onError(String mac, String errorCode, String errorMsg);

    void onFinish();
}
