/*
 * Adds nothing to BaseCameraSettingsModel; all its behavior is inherited unchanged.
 */
package com.tuya.smart.common.light;

public class PlaceholderCameraModel extends BaseCameraSettingsModel {
}
