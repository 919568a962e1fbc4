package com.tuya.smart.group.usecase.callback;

import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

/**
 * Progress of adding devices to and removing them from a group: count is the number of devices
 * done so far; the finish call carries the failed ones.
 */
public interface IMeshOperateGroupListener {
    void onOperateSuccess(DeviceBean deviceBean, int count);

    void onOperateFail(DeviceBean deviceBean, int count);

    void onOperateFinish(ArrayList<MeshGroupFailBean> failList);
}
