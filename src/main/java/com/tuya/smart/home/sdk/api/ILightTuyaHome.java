package com.tuya.smart.home.sdk.api;

/**
 * A home as the lighting app uses it.
 */
public interface ILightTuyaHome extends ITuyaHome {
}
