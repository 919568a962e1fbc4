package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.List;

/**
 * What the SDK holds of the homes read so far. Each getter answers null (or an empty list) for what
 * is not cached.
 */
public interface ITuyaHomeDataManager {
    HomeBean getHomeBean(long homeId);

    DeviceBean getDeviceBean(String devId);

    GroupBean getGroupBean(long groupId);

    ProductBean getProductBean(String productId);

    List<DeviceBean> getHomeDeviceList(long homeId);

    List<DeviceBean> getGroupDeviceList(long groupId);

    RoomBean getDeviceRoomBean(String devId);

    RoomBean getGroupRoomBean(long groupId);

    List<DeviceBean> getMeshDeviceList(String meshId);

    DeviceRespBean getDevRespBean(String devId);

    List<DeviceRespBean> getDevRespBeanList();
}
