/*
 * Holds DeviceBizPropBean entries keyed by devId. Lists are put in bulk, single entries are
 * updated, and entries are removed one at a time, by a list of ids or all at once. Reads return
 * one bean, a list, a list from local storage, or the whole map.
 */
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;
import java.util.Map;

/**
 * The devices' business properties by devId, kept on the device.
 */
public interface ITuyaDeviceBizPropBeanListManager {
    void clear();

    void clearByDevId(String devId);

    DeviceBizPropBean getDeviceBizPropBean(String devId);

    List<DeviceBizPropBean> getDeviceBizPropBeanList();

    List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal();

    Map<String, DeviceBizPropBean> getDeviceBizPropBeanMap();

    void putDeviceBizPropList(List<DeviceBizPropBean> list);

    void remove(List<String> devIdList);

    void remove(String deviceId);

    void update(String devId, DeviceBizPropBean propBean);
}
