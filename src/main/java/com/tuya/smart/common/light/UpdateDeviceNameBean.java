package com.tuya.smart.common.light;

/**
 * The row with the device's or group's name; a tap renames it.
 */
public class UpdateDeviceNameBean extends BaseCameraSettingsModel {
}
