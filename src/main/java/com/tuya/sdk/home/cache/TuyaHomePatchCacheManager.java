/*
 * Keeps one process-wide map from home id to that home's device business property list. The list
 * is written after a home's secondary detail is read, and it is read whole or by device id. Reads
 * never fail: an unknown home gives an empty list.
 */
package com.tuya.sdk.home.cache;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device business properties of each home, as last read with the home's secondary detail.
 */
public class TuyaHomePatchCacheManager {
    private static final TuyaHomePatchCacheManager INSTANCE = new TuyaHomePatchCacheManager();

    /**
     * ConcurrentHashMap cannot hold a null value, which is why a null list is stored as an empty
     * one.
     */
    private final Map<Long, List<DeviceBizPropBean>> mBizProps = new ConcurrentHashMap<>();

    public static TuyaHomePatchCacheManager getInstance() {
        return INSTANCE;
    }

    public void putDeviceBizPropBeanList(long homeId, List<DeviceBizPropBean> list) {
        mBizProps.put(homeId, list == null ? new ArrayList<>() : list);
    }

    public DeviceBizPropBean getDeviceBizPropBean(long homeId, String devId) {
        for (DeviceBizPropBean bean : getDeviceBizPropBeanList(homeId)) {
            // A null devId matches nothing, and the first bean with an equal id wins.
            if (devId != null && devId.equals(bean.getDevId())) {
                return bean;
            }
        }
        return null;
    }

    public List<DeviceBizPropBean> getDeviceBizPropBeanList(long homeId) {
        return getDeviceBizPropBeanListFromLocal(homeId);
    }

    public void clear(long homeId) {
        mBizProps.remove(homeId);
    }

    /**
     * What this device holds of the home, when the cloud can't be asked.
     */
    public List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal(long homeId) {
        List<DeviceBizPropBean> list = mBizProps.get(homeId);
        // The empty list for an unknown home is made fresh and not stored, so adding to it changes
        // no cache.
        return list == null ? new ArrayList<>() : list;
    }
}
