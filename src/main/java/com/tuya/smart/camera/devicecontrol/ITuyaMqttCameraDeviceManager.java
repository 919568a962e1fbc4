package com.tuya.smart.camera.devicecontrol;

/**
 * What a camera supports, from its data points.
 */
public interface ITuyaMqttCameraDeviceManager {
    boolean isPirSupported();

    boolean querySupportByDPCode(String dpCode);
}
