package com.tuya.smart.group.mvp.contract.view;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * The group device screen as its presenter drives it.
 */
public interface IMeshGroupDeviceListView {
    void updateAddDeviceList(List<DeviceBean> addDeviceBeans, List<DeviceBean> foundDeviceBeans);

    void loadStart();

    void loadFinish();

    void finishActivity();

    void setGroupTitle(String groupName);
}
