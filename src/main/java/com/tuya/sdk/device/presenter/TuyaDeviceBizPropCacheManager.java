/*
 * Keeps device business-property beans in a memory map keyed by device id and mirrors them to
 * preferences as a JSON array. The map starts null: getDeviceBizPropBeanListFromLocal loads it
 * from preferences, and putDeviceBizPropList creates it empty. Until then, reads give null or
 * empty lists and update does nothing. putDeviceBizPropList, both remove methods and update
 * rewrite all stored values on a background task, while clear and clearByDevId change memory only.
 */
package com.tuya.sdk.device.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.sdk.api.ITuyaDeviceBizPropBeanListManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaDeviceBizPropCacheManager implements ITuyaDeviceBizPropBeanListManager {
    public static final String TAG = "TuyaDeviceBizPropCacheManager";

    @Nullable
    public Map<String, DeviceBizPropBean> deviceBizPropMemoryCache;

    public static final String DEVICE_BIZ_PROP_LIST = "device_biz_prop_list";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile TuyaDeviceBizPropCacheManager sInstance;

    public static TuyaDeviceBizPropCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (TuyaDeviceBizPropCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new TuyaDeviceBizPropCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Serializes the map's values as they are when the background task runs, so later edits before
     * it runs are included.
     */
    private void saveToCache() {
        if (deviceBizPropMemoryCache != null) {
            AsyncTask.execute(() -> {
                PreferencesUtil.set(DEVICE_BIZ_PROP_LIST, JSON.toJSONString(deviceBizPropMemoryCache.values()));
            });
        }
    }

    @Override
    public void clear() {
        if (deviceBizPropMemoryCache != null) {
            deviceBizPropMemoryCache.clear();
        }
    }

    @Override
    public void clearByDevId(String devId) {
        if (deviceBizPropMemoryCache != null && devId != null) {
            deviceBizPropMemoryCache.remove(devId);
        }
    }

    @Nullable
    @Override
    public DeviceBizPropBean getDeviceBizPropBean(String devId) {
        if (deviceBizPropMemoryCache != null && devId != null) {
            return deviceBizPropMemoryCache.get(devId);
        }
        return null;
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanList() {
        if (deviceBizPropMemoryCache != null) {
            // Returns a copy, so callers can change the list without touching the cache.
            return new ArrayList<>(deviceBizPropMemoryCache.values());
        }
        return new ArrayList<>();
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal() {
        // Only the first call reads preferences; later calls return a copy of the memory map.
        if (deviceBizPropMemoryCache == null) {
            deviceBizPropMemoryCache = new ConcurrentHashMap<>();
            String responseJson = PreferencesUtil.getString(DEVICE_BIZ_PROP_LIST, "");
            String logMessage = "DeviceBizPropBeanList Local data: " + responseJson;
            if (!TextUtils.isEmpty(responseJson)) {
                List<DeviceBizPropBean> list = JSON.parseArray(responseJson, DeviceBizPropBean.class);
                if (list != null && !list.isEmpty()) {
                    for (DeviceBizPropBean bizPropBean : list) {
                        // Beans that are null or have no device id are kept out of the map because
                        // they have no key.
                        if (bizPropBean != null && bizPropBean.getDevId() != null) {
                            deviceBizPropMemoryCache.put(bizPropBean.getDevId(), bizPropBean);
                        }
                    }
                    // Returns the parsed list itself, which can still hold the entries skipped
                    // above.
                    return list;
                }
            }
        }
        return new ArrayList<>(deviceBizPropMemoryCache.values());
    }

    @Nullable
    @Override
    public Map<String, DeviceBizPropBean> getDeviceBizPropBeanMap() {
        // Hands out the live map, or null before any load or put.
        return deviceBizPropMemoryCache;
    }

    @Override
    public void putDeviceBizPropList(List<DeviceBizPropBean> list) {
        if (deviceBizPropMemoryCache == null) {
            deviceBizPropMemoryCache = new ConcurrentHashMap<>();
        }
        // An empty or null list creates the map but writes nothing to preferences.
        if (list != null && !list.isEmpty()) {
            for (DeviceBizPropBean bizPropBean : list) {
                if (bizPropBean != null && bizPropBean.getDevId() != null) {
                    deviceBizPropMemoryCache.put(bizPropBean.getDevId(), bizPropBean);
                }
            }
            saveToCache();
        }
    }

    @Override
    public void remove(List<String> devIdList) {
        if (devIdList != null && !devIdList.isEmpty()) {
            for (String devId : devIdList) {
                clearByDevId(devId);
            }
            saveToCache();
        }
    }

    @Override
    public void remove(String deviceId) {
        clearByDevId(deviceId);
        // Saves even when the id is null or absent, rewriting preferences with the unchanged map.
        saveToCache();
    }

    @Override
    public void update(String devId, DeviceBizPropBean propBean) {
        // Ignored until the map exists; a null propBean would reach ConcurrentHashMap.put.
        if (deviceBizPropMemoryCache != null && devId !=null ) {
            deviceBizPropMemoryCache.put(devId, propBean);
            saveToCache();
        }
    }
}
