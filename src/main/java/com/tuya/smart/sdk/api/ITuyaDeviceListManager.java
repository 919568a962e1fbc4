/*
 * Looks up a device by id and loads product references and standard product configs from local
 * storage. It also registers and unregisters MQTT protocol listeners keyed by message class.
 */
package com.tuya.smart.sdk.api;

import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaDeviceListManager {
    DeviceBean getDev(String devId);

    void getAllProductRefListFromLocal();

    void getAllStandardProductConfigsFromLocal();

    void registerDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);

    void unRegisterDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);
}
