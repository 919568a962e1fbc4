package com.tuya.smart.interior.device;

/**
 * Hears the devices' MQTT messages of the class it registered for, parsed into that class.
 */
public interface IDeviceMqttProtocolListener<T> {
    void onResult(T result);
}
