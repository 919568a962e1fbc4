package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/**
 * The group plugin of the SDK.
 */
public interface ITuyaGroupPlugin {
    ITuyaGroupCache getGroupCacheInstance();

    /**
     * The cached groups and their devices.
     */
    interface ITuyaGroupCache {
        GroupBean getGroupBean(long groupId);

        List<DeviceBean> getDeviceBeanList(long groupId);
    }
}
