/*
 * Gives one home's per-device business properties, either one by device id or as a list, returned
 * directly or delivered to a callback.
 */
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

/**
 * The device business properties of one home.
 */
public interface ITuyaHomePatch {
    void clear();

    DeviceBizPropBean getDeviceBizProp(String devId);

    /**
     * The callback form and the direct form share a name and differ only in their argument.
     */
    void getDeviceBizPropList(ITuyaResultCallback<List<DeviceBizPropBean>> resultCallback);

    List<DeviceBizPropBean> getDeviceBizPropList();

    void onDestroy();
}
