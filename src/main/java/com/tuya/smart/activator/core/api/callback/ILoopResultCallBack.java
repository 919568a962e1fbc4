package com.tuya.smart.activator.core.api.callback;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * One round of polling a token: the devices bound with it and those refused.
 */
public interface ILoopResultCallBack {
    void onResult(List<DeviceBean> deviceBeans, List<TyDeviceActiveLimitBean> activeLists);

    void onFailure(String errorCode, String errorMsg);
}
