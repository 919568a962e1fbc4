/*
 * Posts device-discovery events on the Tuya SDK event bus. One method posts the discovered device
 * data itself, and the other posts a LightningUUidBean built from that data.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.tuya.smart.activator.auto.ui.discover.event.bean.LightningUUidBean;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.android.base.TuyaSmartSdk;

public class DiscoverTracker {

    /**
     * 发布发现的设备事件
     */
    public static void postDiscoverDevice(TyDiscoverDeviceData deviceInfo) {
        TuyaSmartSdk.getEventBus().post(deviceInfo);
    }

    /**
     * 发布闪电 UUID 事件，无 serviceId 时直接用设备数据构造
     */
    public static void postLightningUuid(TyDiscoverDeviceData deviceInfo) {
        LightningUUidBean bean;
        // A null or empty serviceId selects the constructor that takes the whole device data.
        // Otherwise the bean gets uuid, mac, productId and serviceId explicitly.
        if (TextUtils.isEmpty(deviceInfo.getServiceId())) {
            bean = new LightningUUidBean(deviceInfo);
        } else {
            bean = new LightningUUidBean(deviceInfo.getUuid(), deviceInfo.getMac(), deviceInfo.getProductId(), deviceInfo.getServiceId());
        }
        TuyaSmartSdk.getEventBus().post(bean);
    }

}
